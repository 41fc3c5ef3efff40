package unnamed;

/**
 * 字节码表达式求值器，实现一个简易的脚本解释器。
 * <p>
 * 支持的字节码操作包括：
 * <ul>
 *   <li>0x20 代码块（顺序执行）</li>
 *   <li>0x21 条件分支（if-else）</li>
 *   <li>0x22 循环（while）</li>
 *   <li>0x23-0x25 逻辑运算（非、或、与）</li>
 *   <li>0x26-0x2E 比较运算和算术运算</li>
 *   <li>0x2F 启动 DelayedRecordWriterTwo 线程</li>
 *   <li>0x30 启动 DelayedRecordWriter 线程</li>
 *   <li>0x40 整数常量</li>
 *   <li>0x48 设置整型变量</li>
 *   <li>0x49 获取整型变量</li>
 *   <li>0x41 设置布尔变量</li>
 *   <li>0x42 获取布尔变量</li>
 * </ul>
 * <p>
 * 字节码格式：每条指令以 [长度(1字节)] [操作码(1字节)] 开头，
 * 其余数据根据操作码不同而变化。
 * 内部使用两个静态数组存储脚本变量：intVars（整型变量，32个槽位）和
 * boolVars（布尔变量，32个槽位），可动态扩容。
 */
public final class ScriptEvaluator
{
    /**
     * 整型变量槽位数组，初始32个槽位，可动态扩容。
     * 通过操作码 0x48（设置）和 0x49（获取）访问。
     */
    private static int[] intVars;

    /**
     * 布尔变量槽位数组，初始32个槽位，可动态扩容。
     * 通过操作码 0x41（设置）和 0x42（获取）访问。
     */
    private static boolean[] boolVars;

    /**
     * 求值入口。在字节码数组中从偏移量 index 开始解析执行单条指令。
     * <p>
     * 执行流程：
     * <ol>
     *   <li>检查 index 是否越界，若越界则返回 null</li>
     *   <li>读取当前位置的指令长度，若长度 &lt; 2 则视为无效指令并返回 null</li>
     *   <li>计算 end = index + 指令长度，start = index + 2（从操作码之后开始）</li>
     *   <li>读取操作码（index+1 位置）</li>
     *   <li>根据操作码分发到不同的执行分支</li>
     * </ol>
     * 
     * @param script 字节码数组
     * @param index 从数组的哪个位置开始执行
     * @return 表达式的值（Integer 或 Boolean），语句或无效指令返回 null
     */
    static Object evaluate(byte[] script, int index)
    {
        // 边界检查：索引越界时返回 null
        if (index >= script.length)
            return null;

        // 读取当前指令的长度（字节数），必须至少为 2（长度 + 操作码）
        int instructionLength;
        // The length byte is read unsigned, 0 to 255, and counts both itself and the opcode byte.
        // A value below 2 could never advance, so the instruction is rejected.
        if ((instructionLength = script[index] & 255) < 2)
            return null;

        // 计算当前指令执行结束的绝对位置
        int end = index + instructionLength;
        // 操作码之后的数据起始位置
        int start = index + 2;

        // 读取操作码并分发
        switch (script[index + 1] & 255)
        {
            case 32:  // 0x20 - 代码块：顺序执行子节点
            {
                int childIndex = start;  // 跳过操作码字节
                byte childLength;
                // 遍历并执行所有子指令
                while (childIndex < end)
                {
                    // Each child's first byte is its own length. Advancing by it steps to the next
                    // sibling. A zero length byte here would never advance the loop.
                    childLength = script[childIndex];
                    ScriptEvaluator.evaluate(script, childIndex);
                    childIndex += childLength & 255;
                }
                return null;
            }
            case 33:  // 0x21 - 条件分支（if-else）
            {
                // 获取 then 分支的偏移量
                int thenBranch = start + (script[start] & 255);
                // 获取 else 分支的起始偏移量
                int elseBranch = thenBranch + (script[thenBranch] & 255);
                // 计算条件
                Boolean condition = (Boolean)ScriptEvaluator.evaluate(script, start);
                // 条件为真执行 then 分支
                if (condition.booleanValue())
                {
                    ScriptEvaluator.evaluate(script, thenBranch);
                    return null;
                }
                // 条件为假且存在 else 分支，执行 else 分支
                if (elseBranch < end)
                {
                    ScriptEvaluator.evaluate(script, elseBranch);
                }
                return null;
            }
            case 34:  // 0x22 - 循环（while）
            {
                // 获取循环体的偏移量
                int loopBody = start + (script[start] & 255);
                // 循环：计算条件，为真则执行循环体，然后再次计算条件
                while (((Boolean)ScriptEvaluator.evaluate(script, start)).booleanValue())
                {
                    ScriptEvaluator.evaluate(script, loopBody);
                }
                return null;
            }
            case 35:  // 0x23 - 逻辑非（!）
            {
                // 计算子表达式并取反
                Boolean value = (Boolean)ScriptEvaluator.evaluate(script, start);
                return new Boolean(!value.booleanValue());
            }
            case 36:  // 0x24 - 逻辑或（||）
            case 37:  // 0x25 - 逻辑与（&&）
            {
                // 获取第二个操作数的偏移量
                int secondOp = start + (script[start] & 255);
                // 分别计算两个操作数
                Boolean left = (Boolean)ScriptEvaluator.evaluate(script, start);
                Boolean right = (Boolean)ScriptEvaluator.evaluate(script, secondOp);
                // 0x24 = OR, 0x25 = AND
                if (script[index + 1] == 36)
                    return new Boolean(left.booleanValue() || right.booleanValue());
                return new Boolean(left.booleanValue() && right.booleanValue());
            }
            case 38:  // 0x26 - 大于比较（>）
            case 39:  // 0x27 - 小于比较（<）
            case 40:  // 0x28 - 等于比较（==）
            case 41:  // 0x29 - 大于等于比较（>=）
            case 42:  // 0x2A - 小于等于比较（<=）
            case 43:  // 0x2B - 加法（+）
            case 44:  // 0x2C - 减法（-）
            case 45:  // 0x2D - 乘法（*）
            case 46:  // 0x2E - 除法（/）
            {
                // 获取第二个操作数的偏移量
                int secondOp = start + (script[start] & 255);
                // 分别计算两个操作数（均为整数类型）
                Integer left = (Integer)ScriptEvaluator.evaluate(script, start);
                Integer right = (Integer)ScriptEvaluator.evaluate(script, secondOp);
                // 根据不同操作码执行对应的运算
                switch (script[index + 1])
                {
                    case 46:  // 除法
                        // Integer division truncates toward zero, and a zero divisor throws
                        // ArithmeticException.
                        return new Integer(left.intValue() / right.intValue());
                    case 45:  // 乘法
                        return new Integer(left.intValue() * right.intValue());
                    case 44:  // 减法
                        return new Integer(left.intValue() - right.intValue());
                    case 43:  // 加法
                        return new Integer(left.intValue() + right.intValue());
                    case 42:  // 小于等于
                        return new Boolean(left.intValue() <= right.intValue());
                    case 41:  // 大于等于
                        return new Boolean(left.intValue() >= right.intValue());
                    case 40:  // 等于
                        return new Boolean(left.intValue() == right.intValue());
                    case 39:  // 小于
                        return new Boolean(left.intValue() < right.intValue());
                    case 38:  // 大于
                        return new Boolean(left.intValue() > right.intValue());
                    default:
                        break;
                }
                break;
            }
            case 47:  // 0x2F - 启动 DelayedRecordWriterTwo 线程
            {
                // 获取数据部分的偏移量
                int dataEnd = start + (script[start] & 255);
                // 计算参数值
                Integer activationCode = (Integer)ScriptEvaluator.evaluate(script, start);
                // The thread gets the whole script and the offset after the first operand, and
                // starts reading from there.
                new DelayedRecordWriterTwo(activationCode, script, dataEnd).start();
                return null;
            }
            case 48:  // 0x30 - 延迟记录写入
            {
                // 获取数据部分的偏移量
                int dataEnd = start + (script[start] & 255);
                // 计算目标记录
                Integer record = (Integer)ScriptEvaluator.evaluate(script, start);
                // 启动延迟记录写入线程
                new DelayedRecordWriter(record, script, dataEnd).start();
                return null;
            }
        }

        // 以下为基础值操作的处理
        int pos = start;
        byte[] bytes = script;
        int opCode = script[index + 1] & 255;
        Boolean result = null;

        switch (opCode)
        {
            case 64:  // 0x40 - 整数常量
            {
                // 直接从字节数组读取 4 字节构成 32 位整数
                int val = (bytes[pos] & 0xFF) << 24 | (bytes[pos + 1] & 0xFF) << 16
                        | (bytes[pos + 2] & 0xFF) << 8 | (bytes[pos + 3] & 0xFF);
                return new Integer(val);
            }
            case 65:  // 0x41 - 设置布尔变量
            {
                // 读取变量槽位索引
                int slotIndex = bytes[pos] & 0xFF;
                // 读取布尔值（非零为 true）
                boolean value = bytes[pos + 1] != 0;
                // 确保布尔变量存在且容量足够
                if (boolVars == null)
                    boolVars = new boolean[32];
                if (slotIndex >= boolVars.length)
                {
                    // 槽位不足，扩容到 slotIndex + 5
                    boolean[] newArr = new boolean[slotIndex + 5];
                    System.arraycopy(boolVars, 0, newArr, 0, boolVars.length);
                    boolVars = newArr;
                }
                boolVars[slotIndex] = value;
                break;
            }
            case 66:  // 0x42 - 获取布尔变量
            {
                // 读取槽位索引
                int slotIndex;
                // A variable that has never been set reads as false, without allocating the array.
                result = (boolVars != null && (slotIndex = bytes[pos] & 0xFF) < boolVars.length)
                        ? boolVars[slotIndex] : false;
                break;
            }
            case 72:  // 0x48 - 设置整型变量
            {
                // 读取变量槽位索引
                int slotIndex = bytes[pos] & 0xFF;
                // 读取有符号字节值
                byte raw = bytes[pos + 1];
                byte value = raw;
                // 确保整型变量存在且容量足够
                if (intVars == null)
                    intVars = new int[32];
                if (slotIndex >= intVars.length)
                {
                    // 槽位不足，扩容到 slotIndex + 5
                    int[] newArr = new int[slotIndex + 5];
                    System.arraycopy(intVars, 0, newArr, 0, intVars.length);
                    intVars = newArr;
                }
                intVars[slotIndex] = value;
                // The stored value is the raw signed byte, from -128 to 127. The same value is
                // returned as the expression's result.
                return new Integer(raw);
            }
            case 73:  // 0x49 - 获取整型变量
            {
                // 读取槽位索引
                int slotIndex;
                // A slot that has never been set reads as 0.
                int val = (intVars != null && (slotIndex = bytes[pos] & 0xFF) < intVars.length)
                        ? intVars[slotIndex] : 0;
                return new Integer(val);
            }
            default:
                break;
        }
        // Setting a boolean returns null, like the statement opcodes. Getting one returns the
        // stored value.
        return result;
    }
}
