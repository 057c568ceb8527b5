/*
 * Loads one image per map character ('I', 'U', 'b', 'P', '_') plus a separate path image from a
 * folder at construction, then hands them out by character so a maze grid can be drawn tile by
 * tile at a fixed pixel size.
 */
package helper2025;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

// ============================================================
// helper2025.TileManager - Gestisce tutte le tile necessarie
// ============================================================
class TileManager {

    // ========== COMPONENT ==========
    private final Map<Character, BufferedImage> tiles;
    /**
     * Held outside the map because it is drawn for cells on the path, not chosen by a cell's
     * character.
     */
    private final BufferedImage percorsoTile;
    private final int tileSize;

    // ========== CONSTRUCTOR ==========
    public TileManager(String tilesPath, int tileSize) {
        this.tileSize = tileSize;
        this.tiles = new HashMap<>();

        try {
            // Carica tutte le tile necessarie
            tiles.put('I', ImageIO.read(new File(tilesPath + "/ingresso.png")));
            tiles.put('U', ImageIO.read(new File(tilesPath + "/uscita.png")));
            tiles.put('b', ImageIO.read(new File(tilesPath + "/bomba.png")));
            tiles.put('P', ImageIO.read(new File(tilesPath + "/pozione.png")));
            tiles.put('_', ImageIO.read(new File(tilesPath + "/vuoto.png")));

            // tile per il percorso
            percorsoTile = ImageIO.read(new File(tilesPath + "/percorso.png"));

            System.out.println("Tile caricate con successo!");

        } catch (IOException e) {
            // Any read failure aborts construction, so no manager exists with only some tiles
            // loaded.
            throw new RuntimeException("Errore nel caricare le tile: " + e.getMessage());
        }
    }

    public BufferedImage getTile(char tipo) {
        // Characters without an entry fall back to the empty-cell image, so an unexpected 'x' is
        // drawn like '_'.
        return tiles.getOrDefault(tipo, tiles.get('_'));
    }

    public BufferedImage getPercorsoTile() {
        return percorsoTile;
    }

    public int getTileSize() {
        return tileSize;
    }
}
