package unnamed;

/**
 * What WmlBrowser asks of the screen that shows it.
 */
public interface BrowserHost {
    /** asks for the page to be drawn again */
    void repaint();

    /** page state: '5'/'6' opening, '7' loading images, '8' done */
    void setState(int state);

    /** opens a text editor for an input field; its result comes back through submitInput */
    void showTextInput(String title, String text, boolean multiline, int maxLength);

    /** opens a new page */
    void open(HttpRequest2 request);

    /** hands a URL (tel:, .jar, ...) to the platform */
    void openExternal(String url);
}
