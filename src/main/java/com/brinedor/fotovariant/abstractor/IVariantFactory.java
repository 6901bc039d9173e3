/*
 * Holds the native ad styles a loader can be asked for.
 */
package com.brinedor.fotovariant.abstractor;

public interface IVariantFactory {

    enum NativeStyle {
        FB_STYLE
    }
}
