// Stand-in for the kosalgeek JSON helper (com.kosalgeek.android.json), which no registry serves:
// written from the app's calls, handing on to Gson. A bare JSON array becomes a list of T.
package com.kosalgeek.android.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class JsonConverter<T> {

    public ArrayList<T> toArrayList(String json, Class<T> type) {
        return new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
    }
}
