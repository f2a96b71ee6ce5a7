/*
 * Deferred call that shows text as a toast through DorroRiaView: mode 0 uses showToastAsync and
 * any other mode uses showToastAsyncFallback, both given the stored view and text.
 */
package ui.animation;

import com.vivo.dorroria.ui.DorroRiaView;

//отложенный вызов DorroRiaView с текстом
public final class TextRunnable implements Runnable {

    public final DorroRiaView view;
    public final String text;
    public final int mode;

    public TextRunnable(DorroRiaView view, String text, int mode) {
        this.mode = mode;
        this.view = view;
        this.text = text;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                DorroRiaView.showToastAsync(view, text);
                break;

            default:
                DorroRiaView.showToastAsyncFallback(view, text);
                break;
        }
    }
}
