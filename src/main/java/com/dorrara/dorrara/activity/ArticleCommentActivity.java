/*
 * Shows one article's comments as a paged list and lets the user post and flag comments. onCreate
 * reads the article id and starting count from the intent and creates an ArticlePresenter with
 * this screen as its view; loadComments asks the presenter for a page, and the presenter answers
 * through onCommentsLoaded, onLoadFailed or onRefresh. The page number, the comments list and both
 * loading flags are shared between these callbacks, the scroll listener and the adapter.
 */
package com.dorrara.dorrara.activity;

import android.databinding.DataBindingUtil;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.article.Comment;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.mvp.presenter.ArticlePresenter;
import com.dorrara.basiclibrary.mvp.view.ArticleView;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxArticleAPI;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.listener.EndlessScrollListener2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ArticleCommentActivity extends BaseActivity2 implements ArticleView {
    private ArticlePresenter presenter;
    private EditText commentEditText;
    private RecyclerView commentListView;

    /**
     * Backing list for the adapter; pages are appended here and only onRefresh empties it.
     */
    private List<Comment> comments;

    private TextView topBarTitleView;
    private CommentAdapter adapter;
    private int articleId;
    private int commentCount;

    private EndlessScrollListener2 scrollListener;
    private LinearLayoutManager layoutManager;
    /**
     * Next page to request, starting at 1 and advanced by one after each page is appended.
     */
    private int page;
    private ImageView sendButton;
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_comments);
        getWindow().setBackgroundDrawable(null);
        // Both extras default to 0 when absent, so a missing id requests comments for article 0.
        articleId = getIntent().getIntExtra("id",0);
        commentCount =getIntent().getIntExtra("comment_count",0);
        page = 1;
        comments = new ArrayList<>();
        presenter =new ArticlePresenter(RxApiFactory.create(RxArticleAPI.class),this);
        initViews();
        initListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first: because page has already moved past the pages
        // that were loaded, returning to the screen requests the next page and appends it.
        loadComments(page);
    }

    private void initViews(){
        topBarTitleView =findViewById(R.id.topBarTitle);
        // The title shows the count passed in the intent until a loaded page replaces it with the
        // server's count.
        String text = StringUtils.formatCommentCount(commentCount);
        topBarTitleView.setText(text);
        commentEditText =findViewById(R.id.editComment);
        commentListView =findViewById(R.id.commentLists);
        adapter =new CommentAdapter();
        layoutManager =new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentListView.setHasFixedSize(true);
        commentListView.setLayoutManager(layoutManager);
        commentListView.setAdapter(adapter);
        sendButton =findViewById(R.id.sendComment);
    }

    private void initListeners(){
        // Posting needs a logged-in user; the keyboard is hidden even when the input is blank, but
        // only non-empty text is sent.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getRouter().checkLogin(ArticleCommentActivity.this)){
                    String text = getInputText();
                    ViewUtils.hideKeyboard(ArticleCommentActivity.this);
                    if(!StringUtils.isEmpty(text)){
                        postComment(text);
                    }
                }
            }
        });

        scrollListener =new EndlessScrollListener2(layoutManager) {
            @Override
            public void onLoadNextPage() {
                // loading is set only by onLoadFailed() and cleared by onRefresh(), so after a failed
                // load, scrolling requests no page until the list is refreshed. (The screen's own
                // field: the listener has one of that name.)
                if(!ArticleCommentActivity.this.loading){
                    loadComments(page);
                }
            }
        };
        commentListView.addOnScrollListener(scrollListener);
    }

    /**
     * Returns the trimmed input, or null when it is blank; only non-blank input clears the field
     * and its focus.
     */
    private String getInputText(){
        String input = commentEditText.getText().toString().trim();
        if(StringUtils.isEmpty(input)){
            input =null;
        }else{
            commentEditText.setText("");
            commentEditText.clearFocus();
        }
        return input;
    }

    private void loadComments(int page){
        // Marks the endless scroll listener busy so that it does not request another page while
        // this one is in flight; pages are 10 comments long.
        scrollListener.isLoading=true;
        presenter.loadComments(articleId,page,10);
    }


    private void postComment(String commentText){
        presenter.postComment(articleId,commentText);
    }

    @Override
    public void onCommentsLoaded(ListResponse<Comment> response) {
        // Cleared before the empty check so that an empty or null response still lets scrolling
        // request again.
        scrollListener.isLoading=false;
        if(response==null|| response.count==0){
            return ;
        }
        // A local that shadows the field: the count from the response only updates the title.
        int commentCount=response.count;
        try{
            comments.addAll(response.results);
            adapter.notifyDataSetChanged();
            // The page advances only after the results are added; if addAll or the notify throws,
            // the catch leaves page unchanged and the same page is requested next time. For
            // example, after page 1 loads, page becomes 2.
            this.page++;

            String text = StringUtils.formatCommentCount(commentCount);
            ViewUtils.setText(topBarTitleView,text);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Resets to a first-page load: page 1, paging allowed again, list emptied, cached row
        // views dropped and the list scrolled to the top before page 1 is requested.
        adapter.notifyItemRangeRemoved(0, comments.size());
        page = 1;
        loading = false;
        comments.clear();
        commentListView.getRecycledViewPool().clear();
        layoutManager.scrollToPositionWithOffset(0, 0);
        loadComments(page);
    }

    @Override
    public void showUpdateError() {
        ToastUtils.showToast(ResourceUtils.getString(this,R.string.update_failed));
    }

    @Override
    public void onLoadFailed() {
        scrollListener.isLoading=false;
        // stops further paging
        loading=true;
    }

    /**
     * Chooses the active flag drawable for flagged comments and the plain one otherwise.
     */
    private void setFlagIcon(boolean isFlag,ImageView flagView){
        if(isFlag){
            flagView.setImageResource(R.drawable.flag_active);
        }else{
            flagView.setImageResource(R.drawable.flag);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Holds the four views of one element_comment row.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder{
        public final ImageView profileImage;
        public final TextView userName;
        public final ImageView flagView;
        public final TextView commentText;

        public CommentViewHolder(View view) {
            super(view);
            profileImage =view.findViewById(R.id.profileImage);
            userName =view.findViewById(R.id.userName);
            flagView =view.findViewById(R.id.flag);
            commentText =(TextView)view.findViewById(R.id.comments);
        }
    }

    /**
     * Adapter over the activity's comments list; it reads and changes that list directly instead
     * of keeping its own copy.
     */
    private class CommentAdapter extends RecyclerView.Adapter{
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindComment((CommentViewHolder) holder,position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCommentViewHolder(parent,viewType);
        }

        @Override
        public int getItemCount() {
            // Treats a null list as empty.
            return comments==null?0:comments.size();
        }

        /**
         * The second argument receives the view type from onCreateViewHolder, not a position.
         */
        public  CommentViewHolder createCommentViewHolder(ViewGroup viewGroup,int position){
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.element_comment,viewGroup,false);
            CommentViewHolder holder =new CommentViewHolder(view);
            // Holders made here are never recycled, so each row off screen is dropped rather than
            // reused.
            holder.setIsRecyclable(false);
            return holder;
        }

        public void bindComment(CommentViewHolder holder,int position){
            // Skips binding when the position lies past the end of the list, for example position
            // 5 with 5 comments.
            if(comments==null|| comments.size()-1<position){
                return;
            }
            // The comment is read at the holder's adapter position rather than the position
            // argument, and the flag listener below uses the same index.
            int adapterPosition = holder.getAdapterPosition();
            final Comment comment = comments.get(adapterPosition);
            holder.commentText.setText(StringUtils.isEmpty(comment.getText())?"":comment.getText());
            ImageLoader.getInstance().loadProfileImage(comment.getPhoto_url(),holder.profileImage);
            holder.userName.setText(StringUtils.isEmpty(comment.getUser_name())?"":comment.getUser_name());
            holder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getRouter().getNavigator().navigate(new WeakReference<Context>(ArticleCommentActivity.this),"CommentActivity","ProfileActivity",comment.getUser_id());
                }
            });
            setFlagIcon(comment.is_flagged(),holder.flagView);
            // The user's own comments keep their flag icon invisible.
            if(UserSession.getUserId()==comment.getUser_id()){
                holder.flagView.setVisibility(View.INVISIBLE);
            }
            // Only unflagged comments get a flag listener; a click after a login check toggles the
            // local flag, redraws the list and tells the presenter to flag the comment on the
            // server.
            if(!comment.is_flagged()){
                holder.flagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(getRouter().checkLogin(ArticleCommentActivity.this)){
                            comments.get(adapterPosition).set_flagged(!comments.get(adapterPosition).is_flagged());
                            adapter.notifyDataSetChanged();
                            presenter.flagComment(articleId,comment.getId());
                        }
                    }
                });
            }
        }
    }
}
