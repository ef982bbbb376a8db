/*
 * A horizontally scrolling tab row that keeps its SlidingTabStrip child in step with a ViewPager.
 * scrollToTab turns a pager position and swipe offset into a scroll position and decides which tab
 * counts as selected. When that changes, it tells the OnTabChangeListener the old and new index
 * and tab view. Attaching to a window and each layout with changed bounds re-sync with the pager's
 * current item. Styling calls go straight to the strip.
 */
package fentedex.privacy.antivirus.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class SlidingTabLayout
  extends HorizontalScrollView
{
  private boolean initialized = false;
  private OnTabChangeListener listener;
  private int selectedPosition;
  private boolean selectionPending;
  private TextView[] tabViews;
  private final SlidingTabStrip tabStrip;
  private ViewPager viewPager;

  public SlidingTabLayout(Context paramContext)
  {
    this(paramContext, null);
  }

  public SlidingTabLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }

  public SlidingTabLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    setHorizontalScrollBarEnabled(false);
    setFillViewport(true);
    this.tabStrip = new SlidingTabStrip(paramContext);
    // The strip fills the width (-1) and wraps its height (-2); fill-viewport stretches a short
    // strip to the view's width.
    addView(this.tabStrip, -1, -2);
  }

  /**
   * tabIndex is the tab to scroll to and positionOffset its swipe offset from 0 to 1. Callers only
   * reach here with viewPager set. Out-of-range positions and an empty strip do nothing.
   */
  private void scrollToTab(int tabIndex, float positionOffset)
  {
    int k = this.tabStrip.getChildCount();
    if ((k != 0) && (tabIndex >= 0) && (tabIndex < k))
    {
      int i = this.selectedPosition;
      int currentItem = this.viewPager.getCurrentItem();
      // While a selection is pending, the old selection is held until the pager's current item
      // reaches tabIndex, which clears the flag.
      if (this.selectionPending)
      {
        if (currentItem == tabIndex)
          this.selectionPending = false;
        else
          currentItem = i;
      }
      else if (currentItem == tabIndex)
      {
        // Past the middle of the swipe the next tab counts as selected
        if (positionOffset >= 0.6)
          currentItem++;
      }
      else if ((currentItem - 1 == tabIndex) && (positionOffset <= 0.4))
      {
        // When the earlier tab is within 40% of the swipe, that tab is selected; between 0.4 and
        // 0.6 the selection does not move. Example: current item 3, tabIndex 2 and offset 0.3 give
        // 2.
        currentItem--;
      }
      View localView = this.tabStrip.getChildAt(tabIndex);
      if (localView != null)
      {
        int scrollX;
        if (tabIndex == 0)
        {
          scrollX = 0;
        }
        else
        {
          View previousView = this.tabStrip.getChildAt(tabIndex - 1);
          // Scrolls so the previous tab's width stays visible to the left, then moves on by the
          // swipe fraction of that width. Example: a left edge of 300, previous width 100 and
          // offset 0.5 give 200 + 50 = 250.
          int j = localView.getLeft() - previousView.getWidth();
          scrollX = positionOffset > 0.0F ? (int)(previousView.getWidth() * positionOffset) + j : j;
        }
        scrollTo(scrollX, 0);
        // The listener fires only when the selection changes, and it reads tabViews at both the
        // old and new index.
        if (i != currentItem)
        {
          if (this.listener != null)
            this.listener.onTabChanged(i, this.tabViews[i], currentItem, this.tabViews[currentItem]);
          this.selectedPosition = currentItem;
        }
      }
    }
  }

  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    if (this.viewPager != null)
    {
      // Setting selectedPosition first means the scroll below finds no change, so the listener is
      // not notified on attach.
      this.selectedPosition = this.viewPager.getCurrentItem();
      scrollToTab(this.selectedPosition, 0.0F);
    }
  }

  @Override
  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
    // Re-syncs only when the layout bounds changed.
    if ((paramBoolean) && (this.viewPager != null))
    {
      paramInt1 = this.viewPager.getCurrentItem();
      scrollToTab(paramInt1, 0.0F);
    }
  }

  public void setBottomBorderVisibility(boolean paramBoolean)
  {
    this.tabStrip.setBottomBorderVisible(paramBoolean);
  }

  public void setDividerColors(int... paramArrayOfInt)
  {
    this.tabStrip.setDividerColors(paramArrayOfInt);
  }

  public void setSelectedIndicatorColors(int... paramArrayOfInt)
  {
    this.tabStrip.setIndicatorColors(paramArrayOfInt);
  }

  public void setSelectedIndicatorVisibility(boolean paramBoolean)
  {
    this.tabStrip.setIndicatorVisible(paramBoolean);
  }

  public void setTabBackgroundColor(int paramInt)
  {
    setBackgroundColor(paramInt);
  }

  public static abstract interface OnTabChangeListener
  {
    public abstract void onTabChanged(int oldIndex, TextView oldTab, int newIndex, TextView newTab);
  }

  public static abstract interface TabColorizer
  {
    public abstract int getDividerColor(int paramInt);

    public abstract int getIndicatorColor(int paramInt);
  }
}
