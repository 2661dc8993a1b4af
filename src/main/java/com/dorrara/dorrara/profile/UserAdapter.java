/*
 * Paged RecyclerView adapter that lists users, each row with an avatar, a name, a recipe count and
 * a follow toggle. Pages are fetched through the PageLoader given to the constructor and appended
 * to items as they arrive. A follow click restyles the button at once and sends a follow or
 * unfollow request. On the expected status code it records the new state in followStates, adjusts
 * the signed-in user's following count, rebinds the button and posts a ProfileEvent. followStates
 * outlives row rebinds, so a changed state is shown even though the User object itself is not
 * updated.
 */
package com.dorrara.dorrara.profile;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.core.ApiEndpoints;
import com.dorrara.dorrara.core.callback.ApiCallback;
import com.dorrara.dorrara.common.event.ProfileEvent;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.service.api.UserAPI;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.PagedAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class UserAdapter extends PagedAdapter<User> {

    /**
     * Held weakly so the adapter does not keep the Activity alive; follow clicks do nothing once
     * the Activity has been collected.
     */
    private WeakReference<Activity> activityRef;

    private PageLoader pageLoader;

    /**
     * Maps a user id to the state set by a successful follow (true) or unfollow (false) request.
     * When an entry is present, bindUser uses it instead of User.isFollowing().
     */
    private HashMap<Integer, Boolean> followStates;

    public UserAdapter(WeakReference<Activity> activityRef, PageLoader pageLoader1) {
        this.activityRef = activityRef;
        followStates = new HashMap<>();
        pageLoader = pageLoader1;
        init();
    }

    @Override
    public void onPageReceived(List<User> listData) {
        // A null page is treated as empty, so the size check and addAll below never see null.
        if (listData == null) {listData = new ArrayList<>();}
        Logger.log("[UserAdapter.class][onPageReceived(List<User> listData] [listData.size : " + listData.size() + "]");
        // Only an empty first page reports emptiness; an empty later page just adds nothing. page
        // is the index last passed to loadPage.
        if (page == 1 && listData.size() == 0 && emptyListener != null) {
            emptyListener.onEmpty();
        } else {
            items.addAll(listData);
        }
    }

    /**
     * Set by loadPage before the request goes out and read by onPageReceived to tell the first
     * page from later ones.
     */
    private int page;
    @Override
    public void loadPage(int pageIndex, int pageSize, ApiObserver apiObserver) {
        page = pageIndex;
        pageLoader.loadPage(pageIndex, pageSize, apiObserver);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_users, parent, false);
        RecyclerView.ViewHolder holder = new UserHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        User user = items.get(position);
        bindUser((UserHolder) holder, user);
    }

    /**
     * Fills one row from user. The avatar and the row container both report the same item click,
     * with the user's id and the User object. With no picture URL the image is cleared and the
     * default profile drawable is shown as the background.
     */
    private void bindUser(final UserHolder holder, final User user) {
        holder.userProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, user.getUser_id(), user);
                }
            }
        });
        final String pic = user.getUser_pic_url();
        if (!StringUtils.isEmpty(pic)) {
            ImageLoader.getInstance().loadAvatar(pic, holder.userProfile);
        } else {
            holder.userProfile.setImageDrawable(null);
            holder.userProfile.setBackgroundResource(R.drawable.default_profile);
        }
        ViewUtils.setText(holder.userName, user.getUser_name());

        // A state from a request made in this adapter wins over the flag that came with the page
        // data.
        if(followStates.containsKey(user.getUser_id())){
            bindFollowButton(holder.editProfile,user.getUser_id(),followStates.get(user.getUser_id()));
        }else{
            boolean following = user.isFollowing();
            bindFollowButton(holder.editProfile, user.getUser_id(), following);
        }
        // the signed-in user cannot follow themselves
        if(user.getUser_id() == UserSession.getUserId()){
            holder.editProfile.setVisibility(View.GONE);
        }else{
            holder.editProfile.setVisibility(View.VISIBLE);
        }
        String countText = StringUtils.formatCount(user.getRecipe_count());
        ViewUtils.setText(holder.recipeSize, countText);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, user.getUser_id(), user);
                }
            }
        });
    }

    /**
     * Styles the button for the current state and installs a click handler that flips it. Example:
     * with hasFollowing false it draws style 2 (follow). A click by a signed-in user then redraws
     * style 3 before calling requestFollow(button, true, userId). Clicks are ignored when the
     * Activity is gone or no one is logged in.
     */
    private void bindFollowButton(final Button button, final int userId, boolean hasFollowing){
        // The tag records which user the button currently belongs to. requestFollow compares it
        // when its response arrives, because a recycled row may by then show someone else.
        button.setTag(userId);
        View.OnClickListener clickListener;
        if(!hasFollowing){
            //显示follow
            applyFollowStyle(button,2);
            clickListener = new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Context context = activityRef.get();
                    if(null == context){
                        return;
                    }
                    if(!UserSession.isLogin(context)){
                        return;
                    }

                    // The style changes before the request is sent, so the button shows the new
                    // state at once.
                    applyFollowStyle(button,3);
                    //follow
                    requestFollow(button,true, userId);
                }
            };

        }else{
            //显示following
            applyFollowStyle(button,3);
            clickListener = new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Context context = activityRef.get();
                    if(null == context){
                        return;
                    }
                    if(!UserSession.isLogin(context)){
                        return;
                    }
                    applyFollowStyle(button,2);
                    //unfollow
                    requestFollow(button,false, userId);
                }
            };
        }
        button.setOnClickListener(clickListener);
    }

    /**
     * Sends a follow (isFollow true) or unfollow request for userId with an authorization header,
     * passing the id as a string. Only status 201 for follow and 204 for unfollow are acted on.
     * Any other response leaves followStates and the following count as they were.
     */
    private void requestFollow(final Button button,final boolean isFollow, final int userId){
        UserAPI userAPI  = ApiEndpoints.create(UserAPI.class);
        String authorization = ApiEndpoints.getAuthorization(true);
        String recipeIdStr = userId + "";
        if(isFollow){
            Call<ResponseBody> postFollow = userAPI.following(authorization,recipeIdStr);
            postFollow.enqueue(new ApiCallback<ResponseBody>(postFollow.request()){
                @Override
                public void onSuccess(ResponseBody object, Response<ResponseBody> response) {
                    super.onSuccess(object,response);
                    if(response.code() == 201){
                        updateFollowingCount(true);
                        followStates.put(userId,true);
                        // Rebinds only when the tag still matches userId. Otherwise the recycled
                        // button belongs to another user and is left alone, and followStates
                        // carries the new state to this user's next bind.
                        if(Integer.valueOf(userId).equals(button.getTag())){
                            bindFollowButton(button,userId,true);
                        }
                        EventBus.getDefault().post(new ProfileEvent(1));
                    }
                }
            });
        }else{
            Call<ResponseBody> deleteFollow  = userAPI.deleteFollow(authorization, String.valueOf(userId));
            deleteFollow.enqueue(new ApiCallback<ResponseBody>(deleteFollow.request()){
                @Override
                public void onSuccess(ResponseBody object, Response<ResponseBody> response) {
                    super.onSuccess(object,response);
                    if(response.code() == 204){
                        updateFollowingCount(false);
                        followStates.put(userId,false);
                        if(Integer.valueOf(userId).equals(button.getTag())){
                            bindFollowButton(button,userId,false);
                        }
                        EventBus.getDefault().post(new ProfileEvent(1));
                    }
                }
            });
        }
    }
    /**
     * Maps showType to the button's look. 2 gives the follow text in the primary colour on the
     * white-blue background. 3 gives the following text in white on the blue background. Any other
     * value keeps the edit text with the primary colour and white-blue background.
     */
    private void applyFollowStyle(Button button, int showType){
        String text = ResourceUtils.getString(R.string.edit);
        int textColor = ResourceUtils.getColor(R.color.colorPrimary);
        int backgroundRes = R.drawable.button_bg_white_blue;
        if(showType==2){
            text = ResourceUtils.getString(R.string.follow);
        }else if(showType==3){
            text = ResourceUtils.getString(R.string.following);
            textColor = ResourceUtils.getColor(R.color.white);
            backgroundRes = R.drawable.button_bg_blue;
        }
        button.setText(text);
        button.setTextColor(textColor);
        button.setBackgroundResource(backgroundRes);
    }
    /**
     * Adds one to (add true) or subtracts one from the signed-in user's cached following count,
     * then saves and persists the profile. For example, 10 becomes 11 after a follow.
     */
    private void updateFollowingCount(boolean add){

        User myUserData = ProfileManager.getInstance().getUser(UserSession.getUserId());
        myUserData.setFollowing_count(myUserData.getFollowing_count() + (add?1:-1));
        ProfileManager.getInstance().saveUser(myUserData);
        ProfileManager.getInstance().persist();
    }
    /**
     * Drops the Activity reference, empties the follow states, and empties and then discards the
     * item list, leaving items null.
     */
    public void clear() {
        activityRef = null;
        items.clear();
        followStates.clear();
        items = null;
    }

    /**
     * Views of one user row; ButterKnife fills the fields from itemView in the constructor.
     */
    public static class UserHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.userProfile)
        ImageView userProfile;
        @BindView(R.id.userName)
        TextView userName;
        @BindView(R.id.recipeSize)
        TextView recipeSize;
        @BindView(R.id.followButton)
        Button editProfile;
        @BindView(R.id.container)
        RelativeLayout container;

        public UserHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Called by loadPage with the page index, the page size and the observer that receives the
     * result.
     */
    public interface PageLoader {
        void loadPage(int pageIndex, int pageSize, ApiObserver apiObserver);
    }
}
