package unnamed;

/**
 * 保存类型字符、数量、所属对象和权重的数据项；另提供按编号解析数据的工厂方法。
 */
public class TypedValue {
    char kind;
    int count;
    TaskOwner owner;
    int weight;

    /**
     * The scheduler argument is not used. The weight is the ticks divided by 500, with a minimum
     * of 1: 1200 gives 2 and 300 gives 1.
     */
    public TypedValue(Scheduler scheduler, int count, char kind, int ticks, TaskOwner owner) {
        this.kind = '\0';
        this.count = 0;
        this.owner = null;
        this.weight = 0;
        this.kind = kind;
        this.count = count;
        // 权重按每500个单位计1，最少为1
        this.weight = ticks / 500;
        if (this.weight <= 0) {
            this.weight = 1;
        }
        this.owner = owner;
    }

    public TypedValue() {
    }

    /**
     * Each listed id is parsed into a new record, built from channel, that reads the input. Any
     * other id returns channel without reading anything.
     */
    public static Object readValue(short id, DispatchMessage channel, ByteReader input) {
        DispatchMessage d;
        switch (id) {
            case 11:
                d = channel;
                return new Record11(d).read2(input);
            case 12:
                d = channel;
                return new Record12(d).read2(input);
            case 14:
                d = channel;
                return new Record14(d).read2(input);
            case 18:
                d = channel;
                return new Record18(d).read2(input);
            case 29:
                d = channel;
                return new Record29(d).read2(input);
            case 31:
                d = channel;
                return new Record31(d).read2(input);
            case 34:
                d = channel;
                return new Record34(d).read2(input);
            case 35:
                d = channel;
                return new Record35(d).read2(input);
            case 36:
                d = channel;
                return new Record36(d).read2(input);
            case 39:
                d = channel;
                return new Record39(d).read2(input);
            case 40:
                d = channel;
                return new Record40(d).read2(input);


            case 13:
            case 27:
            case 41:
            case 42:
            case 45:
            case 47:
            case 50:
            case 51:
            case 52:
            case 59:
                return channel;
            default:
                return channel;
        }
    }
}
