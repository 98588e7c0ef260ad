/*
 * Builds a SimpleAccess from a separate reader and writer and forwards each call unchanged, so the
 * two sides may be backed by different storage.
 */
package Helpers;

public final class SimpleAccessAdapter<T> implements SimpleAccess<T> {
    private final SimpleReader<T> srcR;
    private final SimpleWriter<T> srcW;

    public SimpleAccessAdapter(SimpleReader<T> src_read, SimpleWriter<T> src_write) {
        this.srcR = src_read;
        this.srcW = src_write;
    }

    @Override
    public T read() {
        return srcR.read();
    }

    @Override
    public void write(T t) {
        srcW.write(t);
    }
}
