/*
 * Describes one team in a PK: its team number, its score and two lists of TeamUserInfo members,
 * users and sendUsers. TeamInfo and the nested TeamUserInfo are both Parcelable and Serializable,
 * so a PkResult that holds them can be parceled or serialized as a whole. In each class,
 * writeToParcel must write the fields in the same order that the Parcel constructor reads them.
 * TeamUserInfo also formats its own score as a short display string.
 */
package com.welreza.huahuo.function.chatroom.pk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreza.huahuo.common.IBean;
import com.renrerel.devkit.recyclerview.ItemBean;

import io.rong.common.ParcelUtils;

import java.io.Serializable;
import java.util.List;

public class TeamInfo implements Parcelable, IBean, ItemBean, Serializable {
    /**
     * Named values for the team field; setTeam accepts any int, including values other than these
     * two.
     */
    public static final int RED = 1;
    public static final int BLUE = 2;
    private int team;
    private int teamScore;
    private List<TeamUserInfo> users;
    private List<TeamUserInfo> sendUsers;

    public int getTeam() {
        return team;
    }

    public int getTeamScore() {
        return teamScore;
    }

    public void setTeamScore(int teamScore) {
        this.teamScore = teamScore;
    }

    public void setTeam(int team) {
        this.team = team;
    }

    public List<TeamUserInfo> getUsers() {
        return users;
    }

    public void setUsers(List<TeamUserInfo> users) {
        this.users = users;
    }

    public List<TeamUserInfo> getSendUsers() {
        return sendUsers;
    }

    public void setSendUsers(List<TeamUserInfo> sendUsers) {
        this.sendUsers = sendUsers;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, team);
        ParcelUtils.writeToParcel(dest, teamScore);
        // users is written before sendUsers and both lists have the same element type, so swapping
        // the order on only one side would quietly exchange the two lists instead of failing.
        ParcelUtils.writeToParcel(dest, users);
        ParcelUtils.writeToParcel(dest, sendUsers);
    }

    public TeamInfo(Parcel in) {
        team = ParcelUtils.readIntFromParcel(in);
        teamScore = ParcelUtils.readIntFromParcel(in);
        users = ParcelUtils.readListFromParcel(in, TeamUserInfo.class);
        sendUsers = ParcelUtils.readListFromParcel(in, TeamUserInfo.class);
    }

    /**
     * Android finds the unparceling factory through a static field with exactly this name,
     * CREATOR, so renaming it breaks reading TeamInfo back from a Parcel.
     */
    public static final Parcelable.Creator<TeamInfo> CREATOR = new Parcelable.Creator<TeamInfo>() {
        @Override
        public TeamInfo createFromParcel(Parcel in) {
            return new TeamInfo(in);
        }

        @Override
        public TeamInfo[] newArray(int size) {
            return new TeamInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public static class TeamUserInfo implements Parcelable, IBean, ItemBean, Serializable {
        private String uid;
        private String avatarSrc;
        private int pkScore;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAvatarSrc() {
            return avatarSrc;
        }

        public void setAvatarSrc(String avatarSrc) {
            this.avatarSrc = avatarSrc;
        }

        public int getPkScore() {
            return pkScore;
        }

        // Scores of 10000 and more are shown in units of ten thousand ("w")
        public String getPKScoreStr(){
            // Integer division drops the remainder, so 10000 becomes "1w+", 25999 becomes "2w+",
            // and 9999 stays "9999".
            if (pkScore >= 10000){
                return pkScore / 10000 + "w+";
            }else{
                return pkScore + "";
            }
        }

        public void setPkScore(int pkScore) {
            this.pkScore = pkScore;
        }

        /**
         * Declared explicitly because adding the Parcel constructor removes Java's implicit
         * default constructor; it leaves uid and avatarSrc null and pkScore 0.
         */
        public TeamUserInfo() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ParcelUtils.writeToParcel(dest, uid);
            ParcelUtils.writeToParcel(dest, avatarSrc);
            ParcelUtils.writeToParcel(dest, pkScore);
        }

        public TeamUserInfo(Parcel in) {
            // Reads uid, then avatarSrc, then pkScore, the same order that writeToParcel uses.
            uid = ParcelUtils.readFromParcel(in);
            avatarSrc = ParcelUtils.readFromParcel(in);
            pkScore = ParcelUtils.readIntFromParcel(in);
        }

        public static final Parcelable.Creator<TeamUserInfo> CREATOR = new Parcelable.Creator<TeamUserInfo>() {
            @Override
            public TeamUserInfo createFromParcel(Parcel in) {
                return new TeamUserInfo(in);
            }

            @Override
            public TeamUserInfo[] newArray(int size) {
                return new TeamUserInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
