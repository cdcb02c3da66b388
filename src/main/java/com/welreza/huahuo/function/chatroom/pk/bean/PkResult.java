/*
 * Carries the outcome of a PK: a winning team number and a list of TeamInfo entries. It is
 * Parcelable so it can pass between Android components, and it is also Serializable and an
 * ItemBean. writeToParcel and the Parcel constructor work as a pair and must handle the fields in
 * the same order.
 */
package com.welreza.huahuo.function.chatroom.pk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreza.huahuo.common.IBean;
import com.renrerel.devkit.recyclerview.ItemBean;

import io.rong.common.ParcelUtils;

import java.io.Serializable;
import java.util.List;

public class PkResult implements Parcelable, IBean, ItemBean, Serializable {
    private int winningTeam;
    private List<TeamInfo> teams;

    public int getWinningTeam() {
        return winningTeam;
    }

    public void setWinningTeam(int winningTeam) {
        this.winningTeam = winningTeam;
    }

    public List<TeamInfo> getTeams() {
        return teams;
    }

    public void setTeams(List<TeamInfo> teams) {
        this.teams = teams;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // winningTeam is written first and teams second, and the Parcel constructor reads them
        // back in that order; changing the order on one side only would shift every later read.
        ParcelUtils.writeToParcel(dest, winningTeam);
        ParcelUtils.writeToParcel(dest, teams);
    }

    public PkResult(Parcel in) {
        winningTeam = ParcelUtils.readIntFromParcel(in);
        // TeamInfo.class tells ParcelUtils which element type to rebuild the list with.
        teams = ParcelUtils.readListFromParcel(in, TeamInfo.class);
    }

    public static final Parcelable.Creator<PkResult> CREATOR = new Parcelable.Creator<PkResult>() {
        @Override
        public PkResult createFromParcel(Parcel in) {
            return new PkResult(in);
        }

        @Override
        public PkResult[] newArray(int size) {
            return new PkResult[size];
        }
    };

    @Override
    public String toString() {
        return "PkResult{" +
                "winningTeam=" + winningTeam +
                ", teams=" + teams +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
