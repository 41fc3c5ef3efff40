/*
 * A verification-code message whose `read` branches on `getType()`. Type 12 carries a dialog id, a
 * flag, a character count and image bytes. Type 11 carries a result code and optional UTF-16 error
 * text, and always sets `success` to false. Any other type leaves the fields as they are. Read
 * errors are logged and the partly filled message is still returned.
 */
package unnamed;

import java.io.IOException;

public final class VerifyCodeMsg extends BasePacket {
    public byte[] imageData = null;
    /**
     * Holds `Integer.MAX_VALUE` until a type-11 read stores a real result.
     */
    public int result = Integer.MAX_VALUE;
    public short charCount = 0;
    public String errorMsg;
    public short codeFlag = 0;
    public boolean success = true;

    public VerifyCodeMsg() {
    }

    public VerifyCodeMsg(Packet packet) {
        copyFrom(packet);
    }

    /**
     * Besides the base fields, copies the image, result and character count only when the source
     * is a `VerifyCodeMsg`. The image array is shared by reference, not copied, and `errorMsg`,
     * `codeFlag` and `success` are left as they were.
     */
    public final void copyFrom(Packet packet) {
        super.copyFrom(packet);
        if (packet != null && (packet instanceof VerifyCodeMsg)) {
            this.imageData = ((VerifyCodeMsg) packet).imageData;
            this.result = ((VerifyCodeMsg) packet).result;
            this.charCount = ((VerifyCodeMsg) packet).charCount;
        }
    }

    public final Object read(Object src) {
        ByteReader input = (ByteReader) src;
        this.success = true;
        if (getType() == 12) {
            try {
                BasePacket.setDialogId(input.readShort());
                this.codeFlag = input.readShort();
                this.charCount = input.readShort();
                // Two bytes between the character count and the image format are skipped unread.
                input.skipBytes(2);
                short imageFormat = input.readShort();
                short imageSize = input.readShort();
                System.out.println(new StringBuffer("reading verify code: imageFormat=").append((int) imageFormat).append(", imageSize=").append((int) imageSize).toString());
                // Image bytes are read only when the size is positive. Otherwise `imageData` keeps
                // its earlier value, which is null or whatever `copyFrom` set.
                if (imageSize > 0 && imageSize < 819200) {
                    this.imageData = new byte[imageSize];
                    for (int i = 0; i < imageSize; i++) {
                        this.imageData[i] = input.readByte();
                    }
                }
            } catch (IOException e) {
                System.out.println("reading data from NOTIFY message");
            }
        } else if (getType() == 11) {
            try {
                this.result = input.readShort();
                short msgLen = input.readShort();
                // A zero or negative length leaves `errorMsg` unset and reads no text.
                if (msgLen > 0) {
                    this.errorMsg = ByteReader.readUtf16String(input, msgLen);
                    System.out.println(new StringBuffer("reading data from RESPONSE message: result=").append(this.result).append(", error_msg=").append(this.errorMsg).toString());
                }
            } catch (IOException e2) {
                System.out.println("reading data from RESPONSE message");
            }
            // This runs even when the response was read without error.
            this.success = false;
        }
        System.out.println(new StringBuffer("read verify code: codeFlag=").append((int) this.codeFlag).append(", result=").append(this.result).toString());
        return this;
    }

    /**
     * `imageData` is appended as an array reference, so the string shows the array's identity, not
     * its bytes.
     */
    public final String toString() {
        return new StringBuffer("Msg").append(getClass().getName()).append("[").append("imgBytes =").append(this.imageData).append(",charNums = ").append((int) this.charCount).append(",result = ").append(this.result).append("]").toString();
    }
}
