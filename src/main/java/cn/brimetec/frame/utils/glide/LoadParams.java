/*
 * Fluent holder of image load options: get sets the URL, and each setter stores one option and
 * returns the same object for chaining. GlideUtils.load reads the package-private fields directly.
 */
package cn.brimetec.frame.utils.glide;

/**
 * 图片加载参数
 * imageType：1 普通，2 圆形，3 圆角
 */
public class LoadParams {
    String url;
    int placeHolder;
    /**
     * Defaults to 1, a plain image; only 2 and 3 change how GlideUtils.load transforms it.
     */
    int imageType = 1;
    float radios;
    int strokeWidth;
    int strokeColor;

    public static LoadParams get(String url) {
        LoadParams params = new LoadParams();
        params.url = url;
        return params;
    }

    public LoadParams setPlaceHolder(int placeHolder) {
        this.placeHolder = placeHolder;
        return this;
    }

    public LoadParams setImageType(int imageType) {
        this.imageType = imageType;
        return this;
    }

    /** 圆角半径（像素） */
    public LoadParams setRadios(float radios) {
        this.radios = radios;
        return this;
    }

    /** 圆形图片的描边宽度（dp） */
    public LoadParams setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    /** 描边颜色的资源id */
    public LoadParams setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }
}
