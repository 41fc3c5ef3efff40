/*
 * Decodes a list reply from a ByteReader. It reads a status int and then, only when that is 0, a
 * header table, a record table, a trailing text and a limit, all in a fixed order. Each table is
 * stored as parallel arrays, so entry i of a table is spread across index i of every array in its
 * group. read fills the fields in place and returns the same object.
 */
package unnamed;

public final class ListPacket extends DispatchMessage {

    /**
     * Any non-zero value skips all parsing, leaving every array null, text empty and limit 100.
     */
    public int status;   // 返回码

    // 列表头
    public int[] ids;           // 编号
    public int[] types;         // 内容类型
    public String[] titles;     // 标题
    public int[] counts;        // 单个表中记录的个数
    public String[] descriptions; // 描述

    // 表数据
    public int[] indexes;       // 索引
    public int[] offsets;
    public byte[] modes;
    public int[] levels;        // 记录等级
    public String[] nicknames;
    
    public int[] ranks;
    public String[] messages;   // 服务器发送的信息语句

    public int[] weights;       // 权重
    public byte[] options;
    public int[] sizes;

    public String[] labels;     	// 名称标签
    public int[] starts;        	// 起始区域
    public int[] ends;      	// 结束区域
    public String[] remarks;       	// 备注

    public String text = "";
    /**
     * Keeps 100 unless the stream reaches the final short, which is sign-extended, so 0xFFFF reads
     * as -1.
     */
    public int limit = 100;


    /**
     * Built from an already decoded header; read then takes the body from the reader that header
     * came from.
     */
    public ListPacket(Packet basicPacket){
        super.copyFrom(basicPacket);
    }

    public ListPacket() { // 默认构造

    }

    protected final void copyFrom(Packet basicPacket){
		super.copyFrom(basicPacket);
	}

    public final Object read(Object parameter) {
        // The cast sits outside the try, so a non-ByteReader argument throws ClassCastException to
        // the caller instead of being swallowed.
        ByteReader dis=(ByteReader) parameter;
        // Any read failure, such as a short stream or a negative count that makes an allocation
        // throw, ends parsing silently; fields already set keep their values.
        try {
            this.status = dis.readInt();

            // 解析列表头
            if(this.status == 0) {
                // Each header entry takes 16 fixed bytes, three ints and two length shorts, plus
                // its two string payloads.
                short count = dis.readShort();
                this.ids = new int[count];
                this.types = new int[count];
                this.titles = new String[count];
                this.counts = new int[count];
                this.descriptions = new String[count];
                for(short i=0; i < count; ++i){
                    this.ids[i] = dis.readInt();              // 4
                    this.types[i] = dis.readInt();            // 4
                    // The length short is read as an argument, so it is consumed before the string
                    // body.
                    this.titles[i] = ByteReader.readUtf16String(dis, dis.readShort()); // 2 + N
                    this.counts[i] = dis.readInt();           // 4
                    this.descriptions[i] = ByteReader.readUtf16String(dis, dis.readShort()); // 2 + N
                }

                // 解析表数据
                count = dis.readShort(); 		// 2 记录总数
                // All fourteen record arrays share this count, keeping record i aligned across
                // them.
                this.indexes = new int[count];
                this.offsets = new int[count];
                this.modes = new byte[count];
                this.levels = new int[count];
                this.nicknames = new String[count];
                this.ranks = new int[count];
                this.messages = new String[count];
                this.weights = new int[count];
                this.options = new byte[count];
                this.sizes = new int[count];
                this.labels = new String[count];
                this.starts = new int[count];
                this.ends = new int[count];
                this.remarks = new String[count];
                // Each record is 42 fixed bytes (eight ints, two bytes, four length shorts) plus
                // four string payloads; this field order must match the sender exactly.
                for(int i=0; i < count; ++i) {
                    this.indexes[i] = dis.readInt(); 			// 4
                    this.offsets[i] = dis.readInt(); 			// 4
                    this.modes[i] = dis.readByte();				// 1
                    this.levels[i] = dis.readInt();				// 4
                    this.nicknames[i] = ByteReader.readUtf16String(dis, dis.readShort());
                    this.ranks[i] = dis.readInt();
                    this.messages[i] = ByteReader.readUtf16String(dis, dis.readShort());
                    this.weights[i] = dis.readInt();
                    this.options[i] = dis.readByte();
                    this.sizes[i] = dis.readInt();
                    this.labels[i] = ByteReader.readUtf16String(dis, dis.readShort());
                    this.starts[i] = dis.readInt();
                    this.ends[i] = dis.readInt();
                    this.remarks[i] = ByteReader.readUtf16String(dis, dis.readShort());
                }
                

                count = dis.readShort();			// 2
                // Reset so a second read on the same object does not append to the earlier text.
                this.text = "";
                for(int i=0; i < count; ++i) {
                    // One char per byte, unlike the length-prefixed UTF-16 strings above.
                    this.text += ((char)dis.readByte());		//	1
                }
                
                this.limit = dis.readShort();
            }
        }catch(Exception e){
        }
        // Returns this object whether parsing finished, failed midway or was skipped by a non-zero
        // status.
        return this;
    }
}
