/*
 * Holds one recipe: identity, owner, ingredients, steps, social counters, price and a nested
 * nutrition block, plus helpers that derive display text from them. Several getters substitute
 * defaults, such as a rating of 5.0 for 0 and fifteen minutes for a total_time of 0, and
 * getCustomServingSize writes its fallback back into its field. The image helpers pass URLs to the
 * shared RecipeImageLoader. Every owner accessor except getOwner dereferences the owner field
 * directly.
 */
package com.dorrara.basiclibrary.bean.recipe;

import android.view.View;
import android.widget.ImageView;

import com.dorrara.basiclibrary.image.RecipeImageLoader;
import com.dorrara.dorrara.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Recipe implements Serializable {
    public static final int DEFAULT_SERVING_SIZE = 4;
    private static final int MINUTES_PER_HOUR = 60;
    private static final int SECONDS_PER_MINUTE = 60;

    public int id = 0;
    public String name;
    public String description;
    public int recipe_id;
    public String recipe_name;
    public Brands brand;
    public String cover_pic_url;
    public int owner_id;
    public String owner_pic_url;
    public String owner_name;
    public float rating;
    public int version;
    public ArrayList<Ingredients> ingredients;
    public boolean reviewed = false;
    public String fail_reason = "";
    public int price;
    public String currency_currency = "";
    public String currency = "";
    public int cooked_count = 0;
    public boolean recommended = false;
    public boolean saved = false;
    public boolean detailRecived = false;
    public boolean liked = false;
    public int num_likes = 0;
    public int num_comments = 0;
    public String video_url = "";
    public int num_cookbooks = 0;
    public int num_photos = 0;
    public String share_url = "";
    public String short_share_url = "";
    public String buy_url = "";
    /**
     * total_time is in seconds; 900 is fifteen minutes, the same value getHours and getMinutes
     * substitute for 0.
     */
    public int total_time = 900;
    public String note;
    public Nutrition nutrition_information;
    /**
     * Starts as an empty Owner; getUserID, getFullName, getProfilePhotoAddress and getPersonalSite
     * call into it without a null check, so it must stay non-null for them.
     */
    public Owner owner = new Owner();
    public String customServingSize = "";
    public int servings = 0;
    public ArrayList<Elements> countries = new ArrayList<>();
    public ArrayList<Elements> dish_types = new ArrayList<>();
    public ArrayList<Elements> dish_tags = new ArrayList<>();
    public String add_date;
    public ArrayList<UserComment> top_comments = new ArrayList<>();
    public ArrayList<UserPhoto> top_photos = new ArrayList<>();
    public ArrayList<Step> steps = new ArrayList<>();
    public ArrayList<RecipeSuggest> suggested = new ArrayList<>();

    public Recipe(int id) {
        this();
        this.id = id;
        saved = false;
    }

    public Recipe() {
    }

    public String getDescription() {
        return description;
    }

    public int getServingSize() {
        return servings;
    }

    public String getServingSizeString() {
        return String.valueOf(servings);
    }

    public String getCustomServingSize() {
        // An empty or "0" custom size is replaced by servings and stored, so with servings 4 the
        // first call sets and returns "4".
        if (StringUtils.isEmpty(customServingSize) || ("0".equalsIgnoreCase(customServingSize))) {
            customServingSize = "" + servings;
        }
        return customServingSize;
    }

    public boolean hasVideo() {
        return !StringUtils.isEmpty(video_url);
    }

    public String getVideoUrl() {
        return video_url;
    }

    public int getRecipeID() {
        return id;
    }

    public String getRecipeName() {
        return name;
    }

    public int getUserID() {
        return owner.getId();
    }

    public Brands getBrand() {
        return brand;
    }

    public Owner getOwner() {
        if (owner == null) {
            // A null owner yields a fresh empty Owner that is not stored in the field, so changes
            // to it are lost.
            return new Owner();
        } else {
            return owner;
        }

    }

    public String getFullName() {
        return owner.getFull_name();
    }

    public String getProfilePhotoAddress(boolean large) {
        // large selects photo_url and small selects photo_url_small; photo_url_large is not read
        // here.
        return large ? owner.getPhoto_url() : owner.getPhoto_url_small();
    }

    public String getCoverPictureUrl() {
        return cover_pic_url;
    }

    public float getRating() {
        // A rating of 0 is reported as 5.0.
        return rating == 0 ? 5.0f : rating;
    }

    public int getVersion() {
        return version;
    }

    public ArrayList<Ingredients> getIngredients() {
        if (ingredients == null) {
            return new ArrayList<>();
        }
        return ingredients;
    }

    public boolean isFaved() {
        return liked;
    }


    public boolean hasShareUrl() {
        // Requires share_url to be non-null, since isEmpty is called on it directly.
        return !share_url.isEmpty();
    }

    public String getShareUrl() {
        return share_url;
    }


    public int getCookBookCount() {
        return num_cookbooks;
    }

    public void addToCookbook() {
        num_cookbooks += 1;
    }


    public String getPersonalSite() {
        return owner.getWebsite_url();
    }


    public void faved() {
        // Sets the flag and increments the count without checking the previous state, so two calls
        // count two likes.
        liked = true;
        num_likes++;
    }

    public void unfaved() {
        // Decrements without checking liked or a lower bound, so a call at zero gives -1.
        liked = false;
        num_likes--;
    }


    //--------- image processing section ------------------

    public void attachCoverPhoto(ImageView iv, boolean small) {
        // small selects the loader's small-image variant; both paths use cover_pic_url.
        if (small) {
            RecipeImageLoader.getInstance().displaySmallImage(getCoverPictureUrl(), iv);
        } else {
            RecipeImageLoader.getInstance().displayImage(getCoverPictureUrl(), iv);
        }

    }

    public void attachStepPhoto(ImageView imageView, View placeholder, int stepId, int noStepImageResourse) {
        // Does nothing for a null or empty step list; stepId must be a valid index, or get throws
        // IndexOutOfBoundsException.
        if (steps != null && steps.size() != 0) {
            if (steps.get(stepId).hasStepPhoto()) {
                RecipeImageLoader.getInstance().displayStepImage(steps.get(stepId).getPhoto_url(), imageView, placeholder);
            } else {
                // Without a step photo, the view switches to center crop, the placeholder is
                // hidden if given, and the fallback resource becomes the view's background.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (placeholder != null)
                    placeholder.setVisibility(View.INVISIBLE);
                imageView.setBackgroundResource(noStepImageResourse);
            }
        }
    }

    public void attachStepsPhoto(ImageView imageView, View placeholder, int stepId, int noStepImageResourse) {
        // Same flow as attachStepPhoto, except that the loader's displayStepsImage shows the
        // photo.
        if (steps != null && steps.size() != 0) {
            if (steps.get(stepId).hasStepPhoto()) {
                RecipeImageLoader.getInstance().displayStepsImage(steps.get(stepId).getPhoto_url(), imageView, placeholder);
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (placeholder != null)
                    placeholder.setVisibility(View.INVISIBLE);
                imageView.setBackgroundResource(noStepImageResourse);
            }
        }
    }

    public void dettachStepPhoto(ImageView imageView) {
        imageView.setVisibility(View.GONE);
    }

    public void setRecipeID(int id) {
        this.id = id;
    }

    public String getTimeText(String hr, String min) {
        // These locals hold minutes and hours despite their names; total_time 5400 gives hours 1
        // and minutes 30, so hr "hr" and min "min" produce "1 hr 30 min".
        int minSeconds = getMinutes();
        int hrSeconds = getHours();

        String hr_s = hrSeconds > 0 ? hrSeconds + " " + hr : "";
        String min_s = minSeconds > 0 ? minSeconds + " " + min : "";
        // trim removes the joining space when either part is empty; total_time 30 gives 0 hours
        // and 0 minutes, and so "".
        return (hr_s + " " + min_s).trim();

    }

    public int getHours() {
        // 0 means unset and becomes 900 seconds; dividing seconds by 60 twice gives whole hours,
        // so 5400 gives 1.
        int totalTime = total_time == 0 ? 15 * SECONDS_PER_MINUTE : total_time;

        return totalTime / SECONDS_PER_MINUTE / SECONDS_PER_MINUTE;
    }

    public int getMinutes() {
        int totalTime = total_time == 0 ? 15 * SECONDS_PER_MINUTE : total_time;

        // Minutes left after whole hours: 5400 / 60 is 90, and 90 % 60 is 30.
        return totalTime / SECONDS_PER_MINUTE % MINUTES_PER_HOUR;
    }

    public ArrayList<Step> getSteps() {
        return steps;
    }

    public ArrayList<RecipeSuggest> getSuggested() {
        return suggested;
    }

    public String getBuy_url() {
        return buy_url;
    }

    public int getFavoriteCount() {
        return num_likes;
    }

    public ArrayList<UserComment> getTop_comments() {
        return top_comments;
    }

    public ArrayList<UserPhoto> getTop_photos() {
        return top_photos;
    }

    public int getNum_comments() {
        return num_comments;
    }


    public void setCustomServingSize(String customServingSize) {
        this.customServingSize = customServingSize;
    }

    public void setDetailRecived(boolean detailRecived) {
        this.detailRecived = detailRecived;
    }

    public String getPrice() {
        // Joins the symbol from getCurrencyConversion, a space and the currency field.
        return getCurrencyConversion() + " " + currency;
    }

    public String getCurrencyConversion() {
        if (StringUtils.isEmpty(currency_currency) || "USD".equals(currency_currency)) {
        }
        return "$";
    }

    public int getRecipePrice() {
        return price;
    }

    public boolean notFreeRecipe() {
        // Any positive price marks the recipe as paid; 0 or below counts as free.
        return price > 0;
    }


    public static class NutritionItem {
        public String name;
        public String value;

        public NutritionItem(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * An inner, non-static class, so each instance is tied to an enclosing Recipe instance.
     */
    public class Nutrition implements Serializable {
        public String calories;
        public String total_fat;
        public String saturated_fat;
        public String cholesterol;
        public String sodium;
        public String total_carbohydrate;
        public String dietary_fiber;
        public String sugars;
        public String protein;
        public String serving_size_us;
        public String serving_size_metric;

        public List<NutritionItem> getList(boolean isMetric) {
            List<NutritionItem> items = new ArrayList<>();
            // At most one serving-size row, chosen by isMetric; when the chosen value is empty no
            // serving row is added, even if the other one is set.
            if (isMetric && !StringUtils.isEmpty(serving_size_metric)) {
                items.add(new NutritionItem("Serving Size", serving_size_metric));
            } else if (!isMetric && !StringUtils.isEmpty(serving_size_us)) {
                items.add(new NutritionItem("Serving Size", serving_size_us));
            }

            // The remaining rows follow a fixed order, and each appears only when its value is
            // non-empty, so an all-empty block gives an empty list.
            if (!StringUtils.isEmpty(calories)) {
                items.add(new NutritionItem("Calories", calories));
            }
            if (!StringUtils.isEmpty(total_fat)) {
                items.add(new NutritionItem("Total Fat", total_fat));
            }
            if (!StringUtils.isEmpty(saturated_fat)) {
                items.add(new NutritionItem("Tota Saturated Fat", saturated_fat));
            }
            if (!StringUtils.isEmpty(cholesterol)) {
                items.add(new NutritionItem("Cholesterol", cholesterol));
            }
            if (!StringUtils.isEmpty(sodium)) {
                items.add(new NutritionItem("Sodium", sodium));
            }
            if (!StringUtils.isEmpty(total_carbohydrate)) {
                items.add(new NutritionItem("Total carbohyrate", total_carbohydrate));
            }
            if (!StringUtils.isEmpty(dietary_fiber)) {
                items.add(new NutritionItem("Dietary fiber", dietary_fiber));
            }
            if (!StringUtils.isEmpty(sugars)) {
                items.add(new NutritionItem("Sugars", sugars));
            }
            if (!StringUtils.isEmpty(protein)) {
                items.add(new NutritionItem("Protein", protein));
            }

            return items;
        }
    }


}
