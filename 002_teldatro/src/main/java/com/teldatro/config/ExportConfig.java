/*
 * Registers two export beans: the Executor named export, taken from ThreadPoolUtil, and a
 * HandlerFactory built from every IExportTypeHandler bean, used to look up the handler for an
 * ExportConst.Type.
 */
package com.teldatro.config;

import com.teldatro.service.export.typeHandler.IExportTypeHandler;
import com.teldatro.training.enhancer.subject.strategyfactory.HandlerFactory;
import com.teldatro.utils.ThreadPoolUtil;

import java.util.List;
import java.util.concurrent.Executor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 导出用的线程池与导出方式处理器
 */
@Configuration
public class ExportConfig {

    /**
     * 名为 export 的线程池，即 ThreadPoolUtil 的导出线程池。它是静态的、随进程存在，容器关闭时不关它。
     */
    @Bean(name = "export", destroyMethod = "")
    public Executor export() {
        return ThreadPoolUtil.getThreadPoolExecutor();
    }

    /**
     * 按 ExportConst.Type 找处理器（ConstClazzHandler、DynamicHeadHandler）
     */
    @Bean
    public HandlerFactory<ExportConst.Type, IExportTypeHandler> exportTypeHandlerFactory(List<IExportTypeHandler> handlers) {
        // Spring injects all IExportTypeHandler beans as this list; how a handler is matched to
        // its type is decided inside HandlerFactory.
        return new HandlerFactory<>(handlers);
    }
}
