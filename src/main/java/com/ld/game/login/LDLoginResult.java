/*
 * Carries the outcome of a third-party login (a token, user id, name, avatar URL and the request
 * code it answers). It can cross component boundaries as a Parcelable.
 */
package com.ld.game.login;

import android.os.Parcel;
import android.os.Parcelable;

public class LDLoginResult implements Parcelable {

    /**
     * Rebuilds results from a Parcel through the protected Parcel constructor.
     */
    public static final Creator<LDLoginResult> CREATOR = new Creator<LDLoginResult>() {
        @Override
        public LDLoginResult createFromParcel(Parcel source) {
            return new LDLoginResult(source);
        }

        @Override
        public LDLoginResult[] newArray(int size) {
            return new LDLoginResult[size];
        }
    };

    /**
     * What token holds depends on the adapter: Google stores its ID token here and puts the email
     * in userName, while VK stores a JSON payload with the auth code.
     */
    private String token;
    private String userId;
    private String userName;
    private String userAvatar;
    private int requestCode;

    /**
     * Starts with empty strings and request code 1, the same code LDLoginConfig uses by default.
     */
    public LDLoginResult() {
        this("", "", "", "",1);
    }

    public LDLoginResult(String token, String userId, String userName, String userAvatar, int requestCode) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.requestCode = requestCode;
    }


    /**
     * Reads in the exact order writeToParcel writes: four strings, then the int. Changing one
     * order without the other shifts every field.
     */
    protected LDLoginResult(Parcel in) {
        this.token = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.userAvatar = in.readString();
        this.requestCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.userAvatar);
        dest.writeInt(this.requestCode);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and an int, no file descriptors.
        return 0;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public String toString() {
        return "LDLoginResult{" +
                "token='" + token + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", requestCode=" + requestCode +
                '}';
    }
}
