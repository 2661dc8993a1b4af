package com.dorrara.dorrara.data.user;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Six fixed reviews are kept in a static table. Selection state lives on these shared instances,
 * so a toggle is seen by every caller until it is toggled back.
 */
public class QuickReview {
	
	// QuickReview Constructor
	public QuickReview(int id, int viewID, int resourceOffID, int resourceOnID)
	{
		this.reviewID = id;			//quick review id
		this.viewID = viewID;		//id of review icon in xml
		this.resourceOffID = resourceOffID;
		this.resourceOnID = resourceOnID;
		this.isSelected = false;			//initialize as non-selected 
	}
	
	// Get parent view ID
	public int getViewID()
	{
		return this.viewID;
	}
	
	// Get reference to on resource ID
	public int getResourceOnID()
	{
		return this.resourceOnID;
	}
	
	// get reference to off resource ID
	public int getResourceOffID()
	{
		return this.resourceOffID;
	}

	// Check if review is selected
	public boolean isSelected()
	{
		return this.isSelected;
	}
	
	// Toggle review to selected
	public void toggleSelected()
	{
		this.isSelected = !this.isSelected;
	}

	// Return string corresponding to ID
	public String getID()
	{
		// An unselected review yields "" instead of its ID.
		if (this.isSelected())
		{
			return String.valueOf(this.reviewID);
		}
		else return "";
	}
	
	// Return array of all quick reviews
	public static QuickReview[] getQuickReviews()
	{
		// Returns the live array, not a copy, so changes to it alter the table.
		return quickReviews;
	}
	
	// Return Quick Review Object specified by array index
	public static QuickReview getQuickReview(int idx)
	{
		// Valid indexes are 0 to 5, and any other index throws ArrayIndexOutOfBoundsException.
		return quickReviews[idx];
	}
	
	// ***** NOTE: this function assumes that the array index is the review ID - 1
	// return the QuickReview Object specified by QuickReview ID
	public static QuickReview getQuickReviewByID(int reviewID)
	{
		// ID 1 maps to index 0 and ID 6 to index 5. Valid IDs are 1 to 6.
		return quickReviews[reviewID - 1];
	}
	
	// Private class members
	private int reviewID;			//quick review ID
	private int resourceOnID;		//reference to on resource ID
	private int resourceOffID;		//reference to off resource ID
	private int viewID;				//parent view ID
	private boolean isSelected;
	
	/**
	 * Entries must stay in ID order, 1 to 6 with no gaps, or getQuickReviewByID returns the wrong
	 * review.
	 */
	private static QuickReview[] quickReviews = {
		new QuickReview(1, R.id.quickReview1, R.drawable.icon_stunningsnaps_default, R.drawable.icon_stunningsnaps_pressed),
		new QuickReview(2, R.id.quickReview2, R.drawable.icon_quickeasy_default, R.drawable.icon_quickeasy_pressed),
		new QuickReview(3, R.id.quickReview3, R.drawable.icon_cheaptasty_default, R.drawable.icon_cheaptasty_pressed),
		new QuickReview(4, R.id.quickReview4, R.drawable.icon_leangreen_default, R.drawable.icon_leangreen_pressed),
		new QuickReview(5, R.id.quickReview5, R.drawable.icon_impress_default, R.drawable.icon_impress_pressed),
		new QuickReview(6, R.id.quickReview6, R.drawable.icon_wellwritten_default, R.drawable.icon_wellwritten_pressed)
	};
}
