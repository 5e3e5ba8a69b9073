// Stand-in, not the real Firebase Crashlytics: BuildIdMappingForArch, with only the members the code calls.
package model;

public final class BuildIdMappingForArch {
    public final String arch;
    public final String libraryName;
    public final String buildId;

    public BuildIdMappingForArch(String arch, String libraryName, String buildId) {
        this.arch = arch;
        this.libraryName = libraryName;
        this.buildId = buildId;
    }
}
