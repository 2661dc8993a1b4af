/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): the
 * user's meal plan entries (a recipe on a day).
 */
package backend;

import com.google.gson.JsonObject;

import java.time.Instant;

/**
 * <ul>
 * <li>{@code POST /v3/meals/} (RxMealAPI.addRecipeToMeal): JSON {recipe, servings, meal_plan, day,
 * meal_type}: the recipe goes on the day (e.g. "2024-03-04") of the token's user's meal plan
 * (meal_plan 0: the user's own), for one meal (meal_type, e.g. "dinner", may be left out). Kept
 * in the state's "meals" {id, user_id, recipe_id, servings, meal_plan, day, meal_type, added_at}
 * and answered 201 with that entry. A meal_plan above 0 (the React Native meal plans, which open
 * the preview with their id and name) must be one of the user's in the state's "meal_plans"
 * {id, user_id, name}. An unknown recipe, servings below 1, an empty day or a meal plan that is
 * not the user's are refused with 400 and the field's message; no token 401.</li>
 * </ul>
 */
public class MealRoutes implements Router.Routes {

    private final State state;

    public MealRoutes(State state) {
        this.state = state;
    }

    @Override
    public void register(Router router) {
        router.post("v3/meals/", this::add);
    }

    private Reply add(Request request) {
        Account user = state.authenticate(request.bearerToken());
        int recipeId = number(request, "recipe");
        if (recipeId <= 0 || state.item("recipes", recipeId) == null) {
            throw ApiError.field(400, "recipe", "Invalid pk \"" + request.field("recipe") + "\" - object does not exist.");
        }
        int servings = number(request, "servings");
        if (servings < 1) {
            throw ApiError.field(400, "servings", "Ensure this value is greater than or equal to 1.");
        }
        int mealPlan = Math.max(0, number(request, "meal_plan"));
        JsonObject plan = mealPlan == 0 ? null : state.item("meal_plans", mealPlan);
        if (mealPlan > 0 && (plan == null || plan.get("user_id").getAsInt() != user.id)) {
            throw ApiError.field(400, "meal_plan", "Invalid pk \"" + mealPlan + "\" - object does not exist.");
        }
        String day = request.field("day");
        if (day == null || day.trim().isEmpty()) {
            throw ApiError.field(400, "day", "This field may not be blank.");
        }
        JsonObject meal = new JsonObject();
        meal.addProperty("user_id", user.id);
        meal.addProperty("recipe_id", recipeId);
        meal.addProperty("servings", servings);
        meal.addProperty("meal_plan", mealPlan);
        meal.addProperty("day", day.trim());
        String mealType = request.field("meal_type");
        if (mealType != null && !mealType.trim().isEmpty()) {
            meal.addProperty("meal_type", mealType.trim());
        }
        meal.addProperty("added_at", Instant.now().toString());
        state.insert("meals", meal);
        return Reply.json(201, meal);
    }

    private static int number(Request request, String name) {
        String value = request.field(name);
        try {
            return value == null ? 0 : (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
