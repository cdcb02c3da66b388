/*
 * Holds what is needed to send one gift and build the messages that follow it: the gift, a type
 * that picks the message route, receiver and room ids, receiver name, sender, quantity and combo
 * count. GiftManager creates it, fills in the receiver name and sender through setters, and reads
 * it back when the send succeeds.
 */
package com.welreza.huahuo.function.gift;

import com.welreza.huahuo.function.gift.bean.Gift;

public class GiftSendCommand {

    private Gift gift;

    private int type;

    private String receiverId;

    private String roomId;

    private String receiverName;

    private String sender;

    /**
     * Defaults to 1, so the six-argument constructor that takes no quantity sends a single gift.
     */
    private int quantity = 1;

    private int comboCount;

    private int extra;

    private int source;

    public GiftSendCommand(Gift gift, int type, String receiverId, String roomId, String receiverName, String sender) {
        this.gift = gift;
        this.type = type;
        this.receiverId = receiverId;
        this.roomId = roomId;
        this.receiverName = receiverName;
        this.sender = sender;
    }

    /**
     * Leaves receiverName and sender null; sendGift sets both right after construction.
     */
    public GiftSendCommand(Gift gift, int quantity, int comboCount, int type, String receiverId, String roomId) {
        this.gift = gift;
        this.quantity = quantity;
        this.comboCount = comboCount;
        this.type = type;
        this.receiverId = receiverId;
        this.roomId = roomId;
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public int getType() {
        return type;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getComboCount() {
        return comboCount;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
