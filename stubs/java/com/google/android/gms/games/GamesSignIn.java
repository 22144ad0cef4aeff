// Stand-in for Play Games sign-in, which cannot be had here: the player signs in when asked
// (interactive), and the player's token is made once and kept in shared preferences; a silent
// sign-in finds only a player who signed in before.
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class GamesSignIn {

    /** Returns the signed-in player's token, or null when a silent sign-in finds no player. */
    public static String signIn(Context context, boolean interactive) {
        SharedPreferences store = context.getSharedPreferences("games_sign_in", Context.MODE_PRIVATE);
        String token = store.getString("player_token", null);
        if (token == null && interactive) {
            token = UUID.randomUUID().toString();
            store.edit().putString("player_token", token).commit();
        }
        return token;
    }
}
