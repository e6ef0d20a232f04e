/*
 * Keeps only text and listener; the image, padding, colour and size setters ignore their
 * arguments.
 */
package com.nightonke.boommenu.BoomButtons;

/** Stand-in for the BoomMenu library's builder base: the button's text and listener. */
public abstract class BoomButtonBuilder<T extends BoomButtonBuilder<T>> {
    public String text;
    public OnBMClickListener listener;

    @SuppressWarnings("unchecked")
    T self() {
        return (T) this;
    }

    public T normalText(String text) {
        this.text = text;
        return self();
    }

    public T listener(OnBMClickListener listener) {
        this.listener = listener;
        return self();
    }

    public T normalImageRes(int res) {
        return self();
    }

    public T imagePadding(android.graphics.Rect padding) {
        return self();
    }

    public T normalTextColorRes(int res) {
        return self();
    }

    public T textSize(int size) {
        return self();
    }

    public T normalColorRes(int res) {
        return self();
    }
}
