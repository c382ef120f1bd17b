package com.markupartist.android.widget.pulltorefresh;

public final class R
{
  public static final class drawable
  {
    public static final int icon = 2130837779;

    public static final int ic_pulltorefresh_arrow = 2130837774;
    public static final int pull_to_refresh_header_background = 2130837857;
  }

  public static final class layout
  {
    public static final int pull_to_refresh_header = 2130903183;
  }

  public static final class id
  {
    public static final int pull_to_refresh_header = 2131362203;
    public static final int pull_to_refresh_progress = 2131362204;
    public static final int pull_to_refresh_image = 2131362205;
    public static final int pull_to_refresh_text = 2131362206;
    public static final int pull_to_refresh_updated_at = 2131362207;
  }

  public static final class string
  {
    public static final int app_name = 2131558517;
    public static final int pull_to_refresh_pull_label = 2131558654;
    public static final int pull_to_refresh_refreshing_label = 2131558655;
    public static final int pull_to_refresh_release_label = 2131558656;
    public static final int pull_to_refresh_tap_label = 2131558657;
  }
}
