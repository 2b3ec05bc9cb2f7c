/*
 * Message header with boxed fields that stay null until set, so code can tell a missing value from
 * 0. writeToParcel writes them as int, int, byte in that order. CREATOR reads them back in the
 * same order into a Header whose fields are all non-null.
 */
package com.talvetor.im.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息头：消息类型(MsgType)、消息ID、送达级别(QosLevel)。随数据包在线路上传输，也作为 Parcelable
 * 经 AIDL 和广播(HEADER_AIDL)传递。
 */
public class Header implements Parcelable {

    private Short type;
    private Integer msgId;
    private Byte qosLevel;

    public Header() {
    }

    /**
     * Leaves msgId null, for headers whose id is set later with setMsgId.
     */
    public Header(short type, byte qosLevel) {
        this.type = type;
        this.qosLevel = qosLevel;
    }

    public Header(short type, int msgId, byte qosLevel) {
        this.type = type;
        this.msgId = msgId;
        this.qosLevel = qosLevel;
    }

    public Short getType() {
        return type;
    }

    public void setType(Short type) {
        this.type = type;
    }

    /**
     * Null or 0 until ClientProxy gives the message an id.
     */
    public Integer getMsgId() {
        return msgId;
    }

    public void setMsgId(Integer msgId) {
        this.msgId = msgId;
    }

    public Byte getQosLevel() {
        return qosLevel;
    }

    @Override
    public String toString() {
        return "Header[type=" + type + ", msgId=" + msgId + ", qosLevel=" + qosLevel + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null field is written as 0, which is read back as 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type is widened to an int here and cast back to short on read, so any short value,
        // negative ones included, survives the round trip.
        dest.writeInt(type == null ? 0 : type);
        dest.writeInt(msgId == null ? 0 : msgId);
        dest.writeByte(qosLevel == null ? 0 : qosLevel);
    }

    public static final Parcelable.Creator<Header> CREATOR = new Parcelable.Creator<Header>() {
        @Override
        public Header createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the three reads happen in the order
            // writeToParcel wrote the fields.
            return new Header((short) source.readInt(), source.readInt(), source.readByte());
        }

        @Override
        public Header[] newArray(int size) {
            return new Header[size];
        }
    };
}
