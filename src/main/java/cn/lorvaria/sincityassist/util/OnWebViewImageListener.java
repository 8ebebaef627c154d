/*
 * Callback that receives an image URL to show as a preview.
 */
package cn.lorvaria.sincityassist.util;

public interface OnWebViewImageListener
{
    void showImagePreview(String imageUrl);
}
