package co.landatec.apps.lib.http.asynchronousHttp;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that tells its listener once it has been closed.
 */
public class NotifyOutputStream extends FilterOutputStream {

    public interface Listener {
        void onClose() throws IOException;
    }

    private final Listener listener;

    public NotifyOutputStream(OutputStream out, Listener listener) {
        super(out);
        this.listener = listener;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        super.close();
        listener.onClose();
    }
}
