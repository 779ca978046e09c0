/*
 * Maps a study status between an integer code and Excel cell text. Reading maps the three labels
 * to 0, 1 and 2, and any other text to -1. Writing maps 0, 1 and 2 back to their labels, and null
 * or any other value to "-". An unknown status therefore comes back as -1 after a round trip.
 */
package com.teldatro.exportconvertor;

import com.alibaba.excel.converters.integer.IntegerStringConverter;
import com.alibaba.excel.metadata.GlobalConfiguration;
import com.alibaba.excel.metadata.data.ReadCellData;
import com.alibaba.excel.metadata.data.WriteCellData;
import com.alibaba.excel.metadata.property.ExcelContentProperty;

import java.text.ParseException;

/**
 * @ClassName StudyStatusConverter
 * @Description 学习状态转义
 **/
public class StudyStatusConverter extends IntegerStringConverter {
    /**
     * 这里是读的时候的转换
     */
    @Override
    public Integer convertToJavaData(ReadCellData<?> cellData, ExcelContentProperty contentProperty, GlobalConfiguration configuration) throws ParseException {
        // Comparing from the literal side means a null string value falls through to -1 without an
        // exception.
        String value = cellData.getStringValue();
        if ("未学习".equals(value)) {
            return 0;
        } else if ("学习中".equals(value)) {
            return 1;
        } else if ("已完课".equals(value)) {
            return 2;
        }
        return -1;
    }

    /**
     * 这里是写的时候会调用
     */
    @Override
    public WriteCellData<?> convertToExcelData(Integer value, ExcelContentProperty contentProperty, GlobalConfiguration configuration) {
        if (value == null) {
            return new WriteCellData<>("-");
        }
        // The switch unboxes the Integer, which is why null is handled first; unboxing null would
        // throw.
        switch (value) {
            case 0:
                return new WriteCellData<>("未学习");
            case 1:
                return new WriteCellData<>("学习中");
            case 2:
                return new WriteCellData<>("已完课");
            default:
                return new WriteCellData<>("-");
        }
    }
}
