// Stand-in for AndroidX's FontResourcesParserCompat.FamilyResourceEntry; only a type here.
package fontres;

public interface FontFamilyEntry {
}
