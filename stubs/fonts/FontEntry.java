// Stand-in for AndroidX's FontsContractCompat.FontInfo / font resource entry: a font's weight
// and italic flag.
package fonts;

public final class FontEntry {
    public final int weight;
    public final boolean italic;

    public FontEntry(int weight, boolean italic) {
        this.weight = weight;
        this.italic = italic;
    }
}
