/*
 * Holds one recipe step as deserialized data and builds its display text. All three text builders
 * follow one scheme: take description, or full_description when that is empty, then keep swapping
 * the last {@n:} placeholder for a phrase from the ingredient at index n. They stop when no
 * placeholder is left or a lookup fails. The highlight variant also matches each step ingredient
 * against a caller-supplied distinct list and marks the inserted phrases with spans. The other
 * members are accessors and flags over the photo, video and timer fields.
 */
package com.dorrara.basiclibrary.bean.recipe;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;

import com.dorrara.basiclibrary.customview.IngredientHighlightSpan;
import com.dorrara.dorrara.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Step implements Serializable {

    public int id;
    public String guid;
    public String description;
    public String full_description;
    public String photo_url;
    public String tip;
    public String voice;
    public String time_label;
    public float duration;

    public ArrayList<Ingredients> ingredients = new ArrayList<>();
    public ArrayList<Instructions> appliance_instructions = new ArrayList<>();

    public StepVideo video;
    public ArrayList<Video> videos = new ArrayList<>();

    {
        // Text fields start empty rather than null, so a step built in code gives the placeholder
        // builders a non-null string.
        guid = "";
        description = "";
        full_description = "";
        photo_url = "";
        tip = "";
        voice = "";
        time_label = "";
    }

    public int getId() {
        return id;
    }

    public String getGuid() {
        return guid;
    }

    public String getDescription() {
        return description;
    }

    public String getVoiceDescriptions() {

        String descriptions = description;

        if (StringUtils.isEmpty(descriptions))
            descriptions = full_description;

        try {
            // Each pass takes the text from the last '{' to the last '}'. In "Mix {@0:} with
            // {@1:}" that is "{@1:}": it parses 1 and replaces every copy with ingredient 1's
            // name, and the next pass handles {@0:}.
            while (descriptions.contains("{@") && descriptions.contains(":}")) {
                String index = descriptions.substring(descriptions.lastIndexOf("{"), descriptions.lastIndexOf("}") + 1);
                String ingredient_index = index.replace("{@", "").replace(":}", "");
                int i = Integer.parseInt(ingredient_index);
                Ingredients ingredient = ingredients.get(i);
                descriptions = descriptions.replace(index, ingredient.getIngredient_name());
            }

        } catch (Exception e) {
            // a placeholder that can't be resolved stops the replacing
        }

        // If a placeholder fails to parse or its index is outside the list, the loop stops. The
        // text comes back with the placeholders handled so far replaced and the rest left as
        // written.
        return descriptions;
    }

    /**
     * Same placeholder loop as getVoiceDescriptions, but each placeholder becomes the ingredient's
     * step phrase for the given language and unit system. A failure prints a stack trace and
     * returns the partly replaced text.
     */
    public String getDescription(String lang, String language, boolean isUS, List<Ingredients> distinctIngredients) {

        String descriptions = description;

        if (StringUtils.isEmpty(descriptions))
            descriptions = full_description;

        try {

            while (descriptions.contains("{@") && descriptions.contains(":}")) {
                String index = descriptions.substring(descriptions.lastIndexOf("{"), descriptions.lastIndexOf("}") + 1);
                String ingredient_index = index.replace("{@", "").replace(":}", "");
                int i = Integer.parseInt(ingredient_index);
                Ingredients ingredient = ingredients.get(i);
                descriptions = descriptions.replace(index, ingredient.getStepDescription(lang, language, isUS));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return descriptions;
    }


    public SpannableString getIngredientHighLightStepDescription(String lang, String language, boolean isUS, List<Ingredients> distinctIngredients,
                                                                 Typeface typeface) {

        String description = this.description;

        if (StringUtils.isEmpty(description))
            description = this.full_description;


        HashMap<String, Integer> hashMap = new HashMap<>(8);

        try {

            while (description.contains("{@") && description.contains(":}")) {
                String index = description.substring(description.lastIndexOf("{"), description.lastIndexOf("}") + 1);
                String ingredient_index = index.replace("{@", "").replace(":}", "");
                int i = Integer.parseInt(ingredient_index);
                Ingredients ingredient = ingredients.get(i);

                // A distinct item matches only when its ingredient id is equal ignoring case, its
                // unit id is the same and its preparations include all of the step ingredient's.
                // The first match is cloned and takes the step ingredient's deal.
                Ingredients matched = null;

                for (Ingredients item : distinctIngredients) {
                    if((!item.getIngredient_id().equalsIgnoreCase(ingredient.getIngredient_id())
                            || item.getUnit_id() != ingredient.getUnit_id()
                            || !item.preparations.containsAll(ingredient.preparations)))
                        continue;

                    matched = item.cloneIngredient();
                    matched.setDeal(ingredient.getDeal());
                    break;
                }

                // With no match, matched is still null here, so this call throws and the catch
                // below ends the loop, keeping the text replaced so far.
                String replacedDesc = matched.getStepDescription(lang, language, isUS);

                // As map keys, each inserted phrase is stored once however often it appears; only
                // the keys are read below.
                hashMap.put(replacedDesc, matched.hasWikiRelated() ? (int) matched.getWiki_id() : 0);

                description = description.replace(index, replacedDesc);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        SpannableString highLightStr = new SpannableString(description);

        for (String replacedDesc : hashMap.keySet()) {
            // indexOf finds the first appearance, so a phrase inserted twice gets a span only at
            // its first position.
            int start = description.indexOf(replacedDesc);
            int end = start + replacedDesc.length();
            highLightStr.setSpan(new IngredientHighlightSpan(typeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return highLightStr;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public String getTips() {
        return tip;
    }

    public ArrayList<Ingredients> getIngredients() {
        return ingredients;
    }


    public boolean hasStepPhoto() {
        return !StringUtils.isEmpty(photo_url);
    }

    public float getDuration() {
        return duration;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

    /**
     * A video counts only when the object exists and its url is non-empty.
     */
    public boolean hasVideo() {
        return video != null && !StringUtils.isEmpty(video.url);
    }

    public String getVideoUrl() {
        return video != null ? video.url : null;
    }


    public ArrayList<Instructions> getApplianceInstructions() {
        return appliance_instructions;
    }

    /**
     * Any non-zero duration, negative included, enables the timer.
     */
    public boolean hasTimer() {
        return getDuration() != 0;
    }
}
