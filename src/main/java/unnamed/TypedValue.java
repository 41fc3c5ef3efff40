/*
 * Holds a kind, a count, an owner and a weight taken from ticks: ticks / 500, raised to at least
 * 1. For example, 1200 gives 2 and 300 gives 1.
 */
package unnamed;

/**
 * 保存类型字符、数量、所属对象和权重的数据项。
 */
public class TypedValue {
    char kind;
    int count;
    SeatCallback owner;
    int weight;

    public TypedValue(Scheduler scheduler, int count, char kind, int ticks, SeatCallback owner) {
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
}
