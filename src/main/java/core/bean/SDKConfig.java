package core.bean;

/**
 * The configuration a plugin is initialised with.
 */
public class SDKConfig {
}
