/*
 * Profile bean for viewing a user: identity, avatar and voice card, age, gender and city, follow
 * and block flags, counters, match score, voice traits, wealth level data, portrait borders and a
 * voice room owner flag. Every member is a getter or setter over a stored field with no logic, so
 * any unset field keeps its Java default. The isFollowed and isBlocked flags are ints, while
 * isOwner is a boolean.
 */
package com.welreza.huahuo.function.mine.entity;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.mine.bean.PortraitBorders;

import java.util.List;

public class UserSpace implements IBean {

    /**
     * 用户uid
     **/
    private String uid;
    /**
     * 用户姓名
     **/
    private String nickName;
    /**
     * 用户头像
     **/
    private String avatarSrc;
    /**
     * 语音贴音频URL地址
     **/
    private String voiceCardSrc;
    /**
     * 语音贴Id
     */
    private String voiceCardId;
    /**
     * 语音贴主颜色（用于背景）
     **/
    private String mainVoiceColor;
    /**
     * 性别（0女1男）
     **/
    private int gender;
    /**
     * 年龄
     **/
    private int age;
    /**
     * 城市
     **/
    private String city;
    /**
     * 是否被Uid关注（0：未关注，1：已关注）
     **/
    private int isFollowed;
    /**
     * 个人动态关注数量
     **/
    private int followCount;
    /**
     * 粉丝数量
     **/
    private int followedCount;
    /**
     * 帖子评论数量
     **/
    private int voiceCommentCount;
    /**
     * 用户是否被对方拉黑（1是0否）
     **/
    private int isBlocked;
    /**
     * 个性签名
     **/
    private String signature;
    /**
     * 匹配度
     **/
    private String heartbeatScore;

    /**
     * 语音特点
     */
    private String voiceCharacter;

    /**
     * 财富等级
     */
    private String wealthLevel;

    /**
     * Returns the stored list reference, not a copy, so edits by the caller change this bean; it
     * is null until set.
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

    /**
     * 财富等级（数值）
     */
    private int wealthLevelInt;

    /**
     * 用户财富等级头像框
     */
    private String wealthLevelFrameSrc;

    /**
     * 用户财富等级图标
     */
    private String wealthLevelIconSrc;

    /**
     * 魅力榜top1用户头像框
     */
    private String charmsTop1AvatarSrc;

    /**
     * 语音房是否为房主
     */
    private boolean isOwner;

    /**
     * The card id and the card audio source are separate fields; setting one leaves the other as
     * it was.
     */
    public String getVoiceCardId() {
        return voiceCardId;
    }

    public void setVoiceCardId(String voiceCardId) {
        this.voiceCardId = voiceCardId;
    }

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

    public String getVoiceCardSrc() {
        return voiceCardSrc;
    }

    public void setVoiceCardSrc(String voiceCardSrc) {
        this.voiceCardSrc = voiceCardSrc;
    }

    /**
     * Stored as a String; this bean does not parse or check the color format.
     */
    public String getMainVoiceColor() {
        return mainVoiceColor;
    }

    public void setMainVoiceColor(String mainVoiceColor) {
        this.mainVoiceColor = mainVoiceColor;
    }

    /**
     * Raw int code; 0 and 1 are the documented values, but any int is stored.
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Int flag rather than boolean, read as 0 or 1 per the field note; the getter keeps the isX
     * name because the field itself is called isFollowed.
     */
    public int getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(int isFollowed) {
        this.isFollowed = isFollowed;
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

    public int getVoiceCommentCount() {
        return voiceCommentCount;
    }

    public void setVoiceCommentCount(int voiceCommentCount) {
        this.voiceCommentCount = voiceCommentCount;
    }

    /**
     * Same int flag pattern as isFollowed; no check limits it to 0 or 1.
     */
    public int getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(int isBlocked) {
        this.isBlocked = isBlocked;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * The match score arrives as a String and is returned unchanged, so a caller doing arithmetic
     * has to parse it.
     */
    public String getHeartbeatScore() {
        return heartbeatScore;
    }

    public void setHeartbeatScore(String heartbeatScore) {
        this.heartbeatScore = heartbeatScore;
    }

    public String getVoiceCharacter() {
        return voiceCharacter;
    }

    public void setVoiceCharacter(String voiceCharacter) {
        this.voiceCharacter = voiceCharacter;
    }

    /**
     * Text form of the wealth level; wealthLevelInt holds the numeric form and neither setter
     * updates the other, so the two can disagree if only one is set.
     */
    public String getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(String wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    /**
     * Numeric level, independent of wealthLevel; it stays 0 when never set.
     */
    public int getWealthLevelInt() {
        return wealthLevelInt;
    }

    public void setWealthLevelInt(int wealthLevelInt) {
        this.wealthLevelInt = wealthLevelInt;
    }

    public String getWealthLevelFrameSrc() {
        return wealthLevelFrameSrc;
    }

    public void setWealthLevelFrameSrc(String wealthLevelFrameSrc) {
        this.wealthLevelFrameSrc = wealthLevelFrameSrc;
    }

    public String getWealthLevelIconSrc() {
        return wealthLevelIconSrc;
    }

    public void setWealthLevelIconSrc(String wealthLevelIconSrc) {
        this.wealthLevelIconSrc = wealthLevelIconSrc;
    }

    public String getCharmsTop1AvatarSrc() {
        return charmsTop1AvatarSrc;
    }

    public void setCharmsTop1AvatarSrc(String charmsTop1AvatarSrc) {
        this.charmsTop1AvatarSrc = charmsTop1AvatarSrc;
    }

    /**
     * The boolean field is named isOwner, so the accessor pair is isOwner() and setOwner(), which
     * JavaBeans-style mapping reads as a property called owner.
     */
    public boolean isOwner() {
        return isOwner;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this prefix.
     */
    public void setOwner(boolean owner) {
        isOwner = owner;
    }

}
