/*
 * Plain event. LibraryFragment receives it as sticky, removes it, and shows mProduct's type and
 * id.
 */
package com.alvavex.svenbenny.whitelabelapplication.events;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

/** Sticky: the product the Issues section previews, alone when mOnlyThisProduct. */
public class IssuePreviewEvent {
    public ProductInfo mProduct;
    public boolean mOnlyThisProduct;
}
