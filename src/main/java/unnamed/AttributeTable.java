/*
 * Keeps a growable list of attributes in one flat String array, five slots per entry in the order
 * uri, name, qName, type, value, so entry i occupies slots i*5 to i*5+4. Reads outside 0 to
 * count-1 return null, while setValue throws instead.
 */
package unnamed;

public final class AttributeTable {
    private int count;
    private String[] slots;

    public AttributeTable() {
        this.count = 0;
        this.slots = null;
    }

    // 取得此属性表的列表的项目数；
    public final int size() {
        return this.count;
    }

    // 取得此属性表的列表属性名称；
    public final String getName( int index ) {
        if ( index >= 0 && index < this.count ) {
            return this.slots[index * 5 + 1];
        } else {
            return null;
        }
    }

    // 获得本列表的属性值；
    public final String getValue( int index ) {
        if ( index >= 0 && index < this.count ) {
            return this.slots[index * 5 + 4];
        } else {
            return null;
        }
    }

    /**
     * 在此列表属性上追加参数中指定的属性名称；
     * @param uri
     * @param name
     * @param qName
     * @param type
     * @param value
     */
    public final void add( String uri, String name, String qName, String type, String value ) {

        int capacity, slotCount;
        slotCount = this.count + 1;
        //增大（慢慢注意效率）指定数以上的容量；
        grow:
        if ( slotCount > 0 ) {
            if ( this.slots == null || this.slots.length == 0 ) {
                capacity = 25;
            } else {
                if ( this.slots.length >= slotCount * 5 ) {
                    break grow;
                }     // 保证存储空间；
                capacity = this.slots.length;
            }

            while ( capacity < slotCount * 5 ) {
                capacity *= 2;
            }
            String newSlots[] = new String[capacity];
            if ( this.count > 0 ) {
                System.arraycopy( this.slots, 0, newSlots, 0, this.count * 5 );
            }
            this.slots = newSlots;
        }
        // 存入各个字段；
        this.slots[this.count * 5] = uri;
        this.slots[this.count * 5 + 1] = name;
        this.slots[this.count * 5 + 2] = qName;
        this.slots[this.count * 5 + 3] = type;
        this.slots[this.count * 5 + 4] = value;
        this.count++;
    }

    // 为参数中指定的列表的项目设置新值；
    public final void setValue( int index, String value ) {
        // Unlike the getters, an out-of-range index here is an error rather than a null result.
        if ( index >= 0 && index < this.count ) {
            this.slots[index * 5 + 4] = value;
        } else {
            String msg = "Attempt to modify attribute at illegal index: " + index;
            throw new ArrayIndexOutOfBoundsException( msg );
        }
    }
}
