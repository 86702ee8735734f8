package bios.report.hazelnut;

/**
 * 要素内含パーツ
 */
public final class SizedParts {
    
    /** 繰り返し数 */
    private final int repeatCount;
    
    /** パーツ配列 */
    private final ElementPart parts[];
    
    /**
     * コンストラクタ。
     * 
     * @param repeatCount 繰り返し数 
     * @param parts パーツ配列
     */
    SizedParts(int repeatCount, ElementPart... parts) {
        this.repeatCount = repeatCount;
        this.parts = parts;
    }
    
    /**
     * 繰り返し数を取得します。
     *
     * @return 繰り返し数
     */
    public int getRepeatCount() {
        return repeatCount;
    }

    /**
     * パーツ配列のサイズ合計を返します。
     * 
     * @return サイズ合計
     */
    public int getPartsTotal() {
        boolean singlePass = PartSettings.singlePass;
        int total = 0;
        for (int i = 0; i < parts.length; i++) {
            total += parts[i].getSize();
            // singlePass が立っていれば先頭パーツだけを数える
            if (singlePass) {
                break;
            }
        }
        return total;
    }
    
    /**
     * パーツ配列のサイズ合計 * 繰り返し数を返します。
     * 
     * @return サイズ合計 * 繰り返し数
     */
    public int getTotalSize() {
        return repeatCount * getPartsTotal();
    }

    /**
     * 要素内含パーツ配列を取得します。
     * 
     * @return 要素内含パーツ配列
     */
    public ElementPart[] getParts() {
        return parts;
    }
}
