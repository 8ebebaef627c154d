package cn.lorvaria.sincityassist.util;

public interface OnWebViewImageListener
{
    public abstract void showImagePreview(String imageUrl);
}
