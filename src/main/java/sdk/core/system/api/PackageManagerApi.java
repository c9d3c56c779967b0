package sdk.core.system.api;

/**
 * Type of the package-manager wrapper (sdk.core.system.PackageManagerWrapper) handed out by the
 * device service locator.
 */
public interface PackageManagerApi {
}
