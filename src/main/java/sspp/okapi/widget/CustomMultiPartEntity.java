/*
 * A multipart HTTP entity that reports upload progress. writeTo wraps the destination stream in
 * CountingOutputStream, which forwards every write and then passes the running byte total to the
 * ProgressListener. The listener runs synchronously on the thread doing the write, once per write
 * call.
 */
package sspp.okapi.widget;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultiPartEntity extends MultipartEntity {

    private final ProgressListener listener;


    public CustomMultiPartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public CustomMultiPartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public CustomMultiPartEntity(final HttpMultipartMode mode, final String boundary, final Charset charset, final ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // A new counter is made for each writeTo call, so a repeated write starts again from zero.
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    public static interface ProgressListener {
        void transferred(long num);
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        /**
         * Overriding the bulk write sends each chunk straight to the wrapped stream.
         * FilterOutputStream's default would call write(int) once per byte, firing the listener
         * for every byte.
         */
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            // The listener gets the cumulative count: writes of 4096 and then 1000 bytes report
            // 4096 and then 5096.
            this.transferred += len;
            // A null listener throws NullPointerException on the first write, after the bytes have
            // already been written.
            this.listener.transferred(this.transferred);
        }

        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }

}
