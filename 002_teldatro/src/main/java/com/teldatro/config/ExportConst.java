/*
 * Holds the export enums: Type picks how rows are written, and ClazzType ties a data kind to the
 * class whose annotations define the columns.
 */
package com.teldatro.config;

import com.teldatro.model.MaterialStudyVo;

/**
 * 通用导出（service/export）的常量
 */
public class ExportConst {

    /**
     * 导出方式：按固定类写 / 按动态表头写
     */
    public enum Type {
        ConstClazz,
        DynamicHead
    }

    /**
     * 导出数据对应的类（EasyExcel 按其注解生成列）
     */
    public enum ClazzType {
        /**
         * A new data kind needs a constant here with its VO class.
         */
        MaterialStudy(MaterialStudyVo.class);

        private final Class<?> clazz;

        ClazzType(Class<?> clazz) {
            this.clazz = clazz;
        }

        public Class<?> getClazz() {
            return clazz;
        }
    }
}
