package cn.sibu.plugin.login;

/**
 * The test plugin's second activity.
 */
public class RegisterActivity extends LoginActivity {
}
