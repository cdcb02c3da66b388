/*
 * Plain profile bean holding uid, nickname and avatars, voice card ids, counters, city, gold,
 * wealth level, invite data and portrait borders. Only getters and setters exist, so any unset
 * field keeps its Java default, null for objects and 0 for numbers.
 */
package com.welreza.huahuo.function.mine.entity;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.mine.bean.PortraitBorders;

import java.util.List;

public class MySpace implements IBean {
    /**
     * 用户uid
     **/
    private String uid;
    /**
     * 头像
     **/
    private String avatarSrc;
    /**
     * 昵称
     **/
    private String nickName;
    /**
     * 新头像
     **/
    private String newAvatarSrc;
    /**
     * 语音贴id
     **/
    private String voiceCardId;
    /**
     * 签名
     **/
    private String signature;
    /**
     * 审核中的语音贴id
     **/
    private String reviewingCardId;
    /**
     * 年龄
     **/
    private int age;
    /**
     * 性别（0女1男）
     **/
    private int gender;
    /**
     * 语音贴数量
     **/
    private int voiceCardCount;
    /**
     * 动态数量
     **/
    private int momentCount;
    /**
     * 语音贴被收听次数
     **/
    private int voiceCardHeardCount;
    /**
     * 关注数量
     **/
    private int followCount;
    /**
     * 粉丝数量
     **/
    private int followedCount;
    /**
     * 用户测试次数
     **/
    private int testH5Count;
    /**
     * 用户城市
     **/
    private String city;
    /**
     * 用户金币数量
     **/
    private long gold;

    /**
     * 财富等级
     */
    private String wealthLevel;

    /**
     * 财富等级图片
     */
    private String wealthLevelFrameSrc;

    /**
     * 邀请的用户人数
     */
    private int myProfit;

    /**
     * 邀请好友的链接
     */
    private String shareFriendUrl;


    /**
     * Returns the stored list itself, so a caller's edits change this object; it is null until
     * setPortraitBorders runs.
     */
    public List<PortraitBorders> getPortraitBorders() {
        return portraitBorders;
    }

    public void setPortraitBorders(List<PortraitBorders> portraitBorders) {
        this.portraitBorders = portraitBorders;
    }

    /**
     * 头像框
     */
    private List<PortraitBorders> portraitBorders;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarSrc() {
        return avatarSrc;
    }

    public void setAvatarSrc(String avatarSrc) {
        this.avatarSrc = avatarSrc;
    }

    /**
     * newAvatarSrc is a separate field from avatarSrc, and neither setter touches the other.
     */
    public String getNewAvatarSrc() {
        return newAvatarSrc;
    }

    public void setNewAvatarSrc(String newAvatarSrc) {
        this.newAvatarSrc = newAvatarSrc;
    }

    /**
     * One of two gold setters: this long overload takes the full range, while setGold(int) widens
     * into the same field. An int argument selects the int version, and a long argument selects
     * this one.
     */
    public void setGold(long gold) {
        this.gold = gold;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Stores any int as given; the 0 and 1 meaning from the field note is not checked here.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Counters are stored values only; nothing here derives voiceCardCount from voiceCardId or
     * reviewingCardId.
     */
    public int getVoiceCardCount() {
        return voiceCardCount;
    }

    public void setVoiceCardCount(int voiceCardCount) {
        this.voiceCardCount = voiceCardCount;
    }

    public String getVoiceCardId() {
        return voiceCardId;
    }

    public void setVoiceCardId(String voiceCardId) {
        this.voiceCardId = voiceCardId;
    }

    /**
     * Plain int counter like the others; no setter here rejects negative values.
     */
    public int getTestH5Count() {
        return testH5Count;
    }

    public void setTestH5Count(int testH5Count) {
        this.testH5Count = testH5Count;
    }

    public int getMomentCount() {
        return momentCount;
    }

    public void setMomentCount(int momentCount) {
        this.momentCount = momentCount;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getVoiceCardHeardCount() {
        return voiceCardHeardCount;
    }

    public void setVoiceCardHeardCount(int voiceCardHeardCount) {
        this.voiceCardHeardCount = voiceCardHeardCount;
    }

    public String getReviewingCardId() {
        return reviewingCardId;
    }

    public void setReviewingCardId(String reviewingCardId) {
        this.reviewingCardId = reviewingCardId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getFollowedCount() {
        return followedCount;
    }

    public void setFollowedCount(int followedCount) {
        this.followedCount = followedCount;
    }

    /**
     * Returns the long field whichever overload wrote it; setGold(5) and setGold(5L) both read
     * back as 5.
     */
    public long getGold() {
        return gold;
    }

    /**
     * The int input widens to long without loss, so for every int value this stores the same
     * number as the long overload.
     */
    public void setGold(int gold) {
        this.gold = gold;
    }


    /**
     * Wealth level is a String here, while UserSpace keeps both a String level and an int
     * wealthLevelInt.
     */
    public String getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(String wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    /**
     * The frame image for the wealth level is held apart from wealthLevel, and no link is kept
     * between the two.
     */
    public String getWealthLevelFrameSrc() {
        return wealthLevelFrameSrc;
    }

    public void setWealthLevelFrameSrc(String wealthLevelFrameSrc) {
        this.wealthLevelFrameSrc = wealthLevelFrameSrc;
    }

    /**
     * Plain int with no bounds; nothing in this class changes it apart from the setter.
     */
    public int getMyProfit() {
        return myProfit;
    }

    public void setMyProfit(int myProfit) {
        this.myProfit = myProfit;
    }

    public String getShareFriendUrl() {
        return shareFriendUrl;
    }

    public void setShareFriendUrl(String shareFriendUrl) {
        this.shareFriendUrl = shareFriendUrl;
    }


}
