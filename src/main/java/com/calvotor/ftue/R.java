package com.calvotor.ftue;

public final class R {
	private R() {}

	public static final class drawable {
		public static final int fire_home_bg = 2131230898;

		private drawable() {}
	}

	public static final class mipmap {
		public static final int ic_launcher = 2131689472;

		private mipmap() {}
	}

	public static final class string {
		public static final int app_name = 2131886179;

		private string() {}
	}
}
