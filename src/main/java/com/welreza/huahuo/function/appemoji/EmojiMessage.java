/*
 * Custom RongIM message content for an animated emoji. It carries the animation and image sources,
 * the sender's account, a server timestamp, weight, expiry, display duration and type. obtain
 * packs these into an EmojiContent, turns it into JSON, encrypts it with a shared AesTool and
 * keeps only the result as the string bytes. encode sends that string as a one-key JSON object in
 * UTF-8, the byte[] constructor reads it back on receipt, and getEmojiContent decrypts and parses
 * it to recover the fields. A local playback status travels through Parcel but is never encoded,
 * so received messages always start in STATUS_INITIAL.
 */
package com.welreza.huahuo.function.appemoji;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.account.AccountInfo;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.utils.crypto.AesTool;
import com.renrerel.devkit.httplibrary.util.Utils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理间灵动表情
 */
@MessageTag("HH:DynamicEmoji")
public class EmojiMessage extends MessageContent {

    /**
     * 表情初始状态
     */
    public static final int STATUS_INITIAL = 0;

    /**
     * 表情正在播放
     */
    public static final int STATUS_PLAYING = 1;

    /**
     * 表情播放结束
     */
    public static final int STATUS_FINISHED = 2;

    /**
     * 加密工具
     */
    private static AesTool aesTool = new AesTool();

    /**
     * 解析实例
     */
    public static final Parcelable.Creator<EmojiMessage> CREATOR = new Parcelable.Creator<EmojiMessage>() {

        @Override
        public EmojiMessage createFromParcel(Parcel source) {
            // Parcel recreation goes through the protected constructor, which must read fields in
            // the same order that writeToParcel writes them.
            return parseParcel(source);
        }

        @Override
        public EmojiMessage[] newArray(int size) {
            return newEmojiArray(size);
        }

        /**
         * 解析Parcel数据
         *
         * @param in
         * @return
         */
        public EmojiMessage parseParcel(Parcel in) {
            return new EmojiMessage(in);
        }

        /**
         * 创建对应个数的消息对象
         *
         * @param size
         * @return
         */
        public EmojiMessage[] newEmojiArray(int size) {
            return new EmojiMessage[size];
        }
    };

    /**
     * 加密后的信息
     */
    private String bytes;

    /**
     * 当前消息状态
     */
    private int status;

    /**
     * 标准构造方法
     *
     * @param dynamic            表情的动态图地址
     * @param result             灵动表情静态图
     * @param extern             表情的外部传输信息
     * @param timeStamp          表情的时间戳
     * @param weight             表情的权重
     * @param expire             表情发送的时间间隔
     * @param resultShowDuration 灵动表情的显示时长
     * @param type               灵动表情的类型
     * @return
     */
    public static EmojiMessage obtain(String dynamic, String result, AccountInfo extern, int timeStamp, int weight, int expire, int resultShowDuration, int type) {
        // obtain is the only way to build a message for sending, since the matching constructor is
        // private.
        return new EmojiMessage(dynamic, result, extern, timeStamp, weight, expire, resultShowDuration, type);
    }

    /**
     * 私有构造方法
     *
     * @param dynamic            表情的动态图地址
     * @param result             灵动表情静态图
     * @param extern             表情的外部传输信息
     * @param timeStamp          表情的时间戳
     * @param weight             表情的权重
     * @param expire             表情发送的时间间隔
     * @param resultShowDuration 灵动表情的显示时长
     * @param type               灵动表情的类型
     */
    private EmojiMessage(String dynamic, String result, AccountInfo extern, int timeStamp, int weight, int expire, int resultShowDuration, int type) {
        EmojiContent content = new EmojiContent(dynamic, result, extern, timeStamp, weight, expire, resultShowDuration, type);
        // JSON text goes through getBytes, then encrypt, and the result is held as a String so
        // encode can put it into JSON; getEmojiContent undoes these steps in reverse order.
        bytes = new String(aesTool.encrypt(Utils.objectToJson(content).getBytes()));
        // 0 is STATUS_INITIAL.
        status = 0;
    }

    /**
     * 获取消息当前播放状态
     *
     * @return
     */
    public int getStatus() {
        return status;
    }

    /**
     * 设置消息当前状态
     *
     * @param status
     */
    public void setStatus(int status) {
        // Any int is accepted; isInitial, isPlaying and isFinished each match exactly one of the
        // three constants, so other values make all three return false.
        this.status = status;
    }

    /**
     * 获取是否处于初始状态
     *
     * @return
     */
    public boolean isInitial() {
        return status == STATUS_INITIAL;
    }

    /**
     * 获取是否处于播放状态
     *
     * @return
     */
    public boolean isPlaying() {
        return status == STATUS_PLAYING;
    }

    /**
     * 获取是否处于结束状态
     *
     * @return
     */
    public boolean isFinished() {
        return status == STATUS_FINISHED;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // bytes is written before status; the Parcel constructor reads them in this same order.
        dest.writeString(this.bytes);
        dest.writeInt(this.status);
    }

    /**
     * 从Parcel中恢复消息
     *
     * @param in
     */
    protected EmojiMessage(Parcel in) {
        this.bytes = in.readString();
        this.status = in.readInt();
    }

    /**
     * 收到消息时触发
     *
     * @param data
     */
    public EmojiMessage(byte[] data) {
        // Called with the raw payload of a received message, which encode produced on the sending
        // side.
        super(data);
        String jsonStr = null;

        // UTF-8 is a required charset in Java, so in practice this catch never runs and jsonStr is
        // always set.
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // optString leaves bytes empty rather than null when the key is missing. status is not
            // set, so it keeps the int default 0, which is STATUS_INITIAL. If the JSON is
            // malformed, the catch below only logs it and bytes stays null.
            bytes = jsonObj.optString("bytes");
        } catch (JSONException e) {
            Logger.error("JSONException", e.getMessage());
        }
    }

    /**
     * 发送时触发
     *
     * @return
     */
    @Override
    public byte[] encode() {
        // Only bytes goes on the wire; status stays on this device.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bytes", bytes);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 encoding fails, which a required charset rules out.
        return null;
    }

    /**
     * 获取实际的表情内容
     *
     * @return
     */
    public EmojiContent getEmojiContent() {
        // Each call decrypts and parses again with no caching. bytes must be non-null, which a
        // message from obtain, a Parcel holding a string, or a well-formed received payload
        // provides.
        return (EmojiContent) Utils.jsonToObject(new String(aesTool.decrypt(bytes.getBytes())), EmojiContent.class);
    }

    /**
     * 灵动表的类型
     */
    public static class EmojiContent implements IBean {

        /**
         * 表情的动态图地址
         */
        private String dynamic;

        /**
         * 灵动表情静态图
         */
        private String result;

        /**
         * 表情的外部传输信息
         */
        private AccountInfo extern;

        /**
         * 表情的时间戳
         */
        private int timeStamp;

        /**
         * 表情的权重
         */
        private int weight;

        /**
         * 表情发送的时间间隔
         */
        private int expire;

        /**
         * 灵动表情的显示时长
         */
        private int resultShowDuration;

        /**
         * 灵动表情的类型
         */
        private int type;

        /**
         * 标准构造方法
         *
         * @param dynamic            表情的动态图地址
         * @param result             灵动表情静态图
         * @param extern             表情的外部传输信息
         * @param timeStamp          表情的时间戳
         * @param weight             表情的权重
         * @param expire             表情发送的时间间隔
         * @param resultShowDuration 灵动表情的显示时长
         * @param type               灵动表情的类型
         */
        public EmojiContent(String dynamic, String result, AccountInfo extern, int timeStamp, int weight, int expire, int resultShowDuration, int type) {
            // The sender fills timeStamp and expire in seconds; EmojiItemProvider multiplies both
            // by 1000 where milliseconds are needed.
            this.dynamic = dynamic;
            this.result = result;
            this.extern = extern;
            this.timeStamp = timeStamp;
            this.weight = weight;
            this.expire = expire;
            this.resultShowDuration = resultShowDuration;
            this.type = type;
        }

        /**
         * 获取表情的动态图地址
         *
         * @return
         */
        public String getDynamic() {
            return dynamic;
        }

        /**
         * 设置表情的动态图地址
         *
         * @param dynamic
         */
        public void setDynamic(String dynamic) {
            this.dynamic = dynamic;
        }

        /**
         * 获取灵动表情静态图
         *
         * @return
         */
        public String getResult() {
            return result;
        }

        /**
         * 设置灵动表情静态图
         *
         * @param result
         */
        public void setResult(String result) {
            this.result = result;
        }

        /**
         * 获取表情的外部传输信息
         *
         * @return
         */
        public AccountInfo getExtern() {
            return extern;
        }

        /**
         * 设置表情的外部传输信息
         *
         * @param extern
         */
        public void setExtern(AccountInfo extern) {
            this.extern = extern;
        }

        /**
         * 获取表情的时间戳
         *
         * @return
         */
        public int getTimeStamp() {
            return timeStamp;
        }

        /**
         * 设置表情的时间戳
         *
         * @param timeStamp
         */
        public void setTimeStamp(int timeStamp) {
            this.timeStamp = timeStamp;
        }

        /**
         * 获取表情的权重
         *
         * @return
         */
        public int getWeight() {
            return weight;
        }

        /**
         * 设置表情的权重
         *
         * @param weight
         */
        public void setWeight(int weight) {
            this.weight = weight;
        }

        /**
         * 获取表情发送的时间间隔
         *
         * @return
         */
        public int getExpire() {
            return expire;
        }

        /**
         * 设置表情发送的时间间隔
         *
         * @param expire
         */
        public void setExpire(int expire) {
            this.expire = expire;
        }

        /**
         * 获取灵动表情的显示时长
         *
         * @return
         */
        public int getResultShowDuration() {
            return resultShowDuration;
        }

        /**
         * 设置灵动表情的显示时长
         *
         * @param resultShowDuration
         */
        public void setResultShowDuration(int resultShowDuration) {
            this.resultShowDuration = resultShowDuration;
        }

        /**
         * 获取灵动表情的类型
         *
         * @return
         */
        public int getType() {
            return type;
        }

        /**
         * 设置灵动表情的类型
         *
         * @param type
         */
        public void setType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            // extern is printed through its own toString.
            return "EmojiContent{" +
                    "dynamic='" + dynamic + '\'' +
                    ", result='" + result + '\'' +
                    ", extern=" + extern +
                    ", timeStamp=" + timeStamp +
                    ", weight=" + weight +
                    ", expire=" + expire +
                    ", resultShowDuration=" + resultShowDuration +
                    ", type=" + type +
                    '}';
        }
    }
}
