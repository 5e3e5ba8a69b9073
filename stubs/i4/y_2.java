// Stand-in, not the real Play Billing library: an unchangeable list over an array.
package i4;

public final class y_2 extends o_2 {
    private final Object[] items;
    private final int size;

    y_2(Object[] items, int size) {
        this.items = items;
        this.size = size;
    }

    @Override
    public Object get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
        return items[index];
    }

    @Override
    public int size() {
        return size;
    }
}
