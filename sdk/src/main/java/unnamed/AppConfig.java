package unnamed;

/**
 * SDK state shared by the screens: the logged-in user, the list page size, whether the float menu hides the boutique.
 */
public final class AppConfig {
	public static boolean boutiqueHidden = false;
	public static int pageSize = 10;
	private static UserBean user;

	public static UserBean getCurrentUser() {
		return user;
	}

	public static void saveUser(UserBean bean) {
		user = bean;
	}
}
