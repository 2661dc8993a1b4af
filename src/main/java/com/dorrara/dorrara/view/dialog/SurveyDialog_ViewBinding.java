/*
 * Binds a SurveyDialog's list view and commit button from a source view, and routes debounced
 * clicks on that button to the dialog's onCommit. The constructor must run before unbind, which
 * clears the two fields and the click listener; a second unbind throws because target is then
 * null.
 */
package com.dorrara.dorrara.view.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class SurveyDialog_ViewBinding<T extends SurveyDialog> implements Unbinder {
	protected T target;
	private View commitView;

	public SurveyDialog_ViewBinding(final T target, View source) {
		this.target = target;

		target.mSelectRecyclerView = Utils.findRequiredViewAsType(source, R.id.dialog_survey_list_rv,
				"field 'mSelectRecyclerView'", RecyclerView.class);
		View view = Utils.findRequiredView(source, R.id.dialog_survey_commit_btn_tv,
				"field 'mCommitbtn' and method 'onCommit'");
		target.mCommitbtn = Utils.castView(view, R.id.dialog_survey_commit_btn_tv,
				"field 'mCommitbtn'", TextView.class);
		// The button view is kept here so unbind can still detach its click listener after the
		// target's field has been nulled.
		commitView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onCommit();
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A null target means unbind already ran, so a repeated call fails loudly instead of
		// dereferencing the released views.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		target.mSelectRecyclerView = null;
		target.mCommitbtn = null;

		commitView.setOnClickListener(null);
		commitView = null;

		this.target = null;
	}

}
