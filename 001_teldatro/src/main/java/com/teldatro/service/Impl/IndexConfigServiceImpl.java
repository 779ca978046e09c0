/*
 * Stores and resolves each user's ordered list of display indexes (columns) per main type and
 * source type, persisted as an order string in the index config table through MyBatis-Plus.
 * `indexList` is the root: it returns the saved order string for group, user, main type and source
 * type, or the enum default when nothing is saved. `indexConfigNew` turns that string into shown
 * and hidden column lists for inspection sources, and `indexModuleString` reads the shown ids back
 * into a string. The two map methods give each known index code its position in the list.
 * `saveOrUpdate` writes a new order for the same four keys.
 */
package com.teldatro.service.Impl;

import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.conditions.query.LambdaQueryChainWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.teldatro.mapper.IndexConfigMapper;
import com.teldatro.model.dto.ColumnConfigDto;
import com.teldatro.model.enums.IndexSourceType;
import com.teldatro.model.enums.StorePlanIndexEnum;
import com.teldatro.model.login.Users;
import com.teldatro.model.req.IndexConfigListReq;
import com.teldatro.model.req.SaveIndexDtos;
import com.teldatro.model.resp.IndexConfigVo;
import com.teldatro.po.IndexConfig;
import com.teldatro.service.IndexConfigService;
import com.teldatro.utils.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class IndexConfigServiceImpl extends ServiceImpl<IndexConfigMapper, IndexConfig> implements IndexConfigService {

    @Override
    public String indexList(Integer mainType, Integer sourceType, Users user) {
        // Returns before any query when either type is missing.
        if (mainType == null || sourceType == null) {
            return "";
        }
        // get saved config
        IndexConfig indexConfig = this.lambdaQuery().eq(IndexConfig::getGroupId, user.getGroupId())
                .eq(IndexConfig::getUserId, user.getId()).eq(IndexConfig::getMainType, mainType)
                .eq(IndexConfig::getSourceType, sourceType).one();
        // A saved row whose `orderNum` is null also falls back to the default order.
        if (indexConfig != null && indexConfig.getOrderNum() != null) {
            return indexConfig.getOrderNum();
        }
        // not saved, return default
        return StorePlanIndexEnum.defaultOrderNum(mainType, sourceType);
    }

    @Override
    public IndexConfigVo indexConfigNew(IndexConfigListReq req, Users user, Locale locale) {
        IndexConfigVo result = new IndexConfigVo();
        // The result's lists are filled in place, so `IndexConfigVo`'s getters must return
        // non-null, mutable lists.
        Set<Integer> indexSet = ListUtils.stringToSet(this.indexList(req.getMainType(), req.getSourceType(), user));

        // 只有巡检类型填充指标列表（state: 0不展示 1展示）
        if (IndexSourceType.inspection(req.getSourceType())) {
            // 用户管理指标
            processIndexList(indexSet, StorePlanIndexEnum.userIndex(), result.getUserIndex());
            processIndexList(indexSet, StorePlanIndexEnum.taskInfoIndex(), result.getTaskInfoIndex());
            processIndexList(indexSet, StorePlanIndexEnum.taskStaticsIndex(), result.getTaskStaticsIndex());
            return result;
        }
        return result;
    }

    @Override
    public Map<String, Integer> indexListMap(Integer mainType, Integer sourceType, Users user) {
        Map<String, Integer> result = new LinkedHashMap<>();
        List<Integer> indexList = ListUtils.stringToList(this.indexList(mainType, sourceType, user));
        // The position `i` also counts skipped unknown ids, so positions can have gaps: `[5, 99,
        // 7]` with 99 unknown gives `{code of 5=0, code of 7=2}`.
        for (int i = 0; i < indexList.size(); i++) {
            StorePlanIndexEnum indexEnum = StorePlanIndexEnum.formatOrNull(indexList.get(i));
            if (indexEnum == null) {
                continue;
            }
            result.put(indexEnum.getCode(), i);
        }
        return result;
    }

    @Override
    public Map<String, Integer> indexModuleMap(Integer mainType, Integer sourceType, Users user, Locale locale) {
        Map<String, Integer> result = new LinkedHashMap<>();
        // Same mapping as `indexListMap`, but over the ids marked shown by `indexModuleString`
        // instead of the raw saved order.
        List<Integer> indexList = ListUtils.stringToList(this.indexModuleString(mainType, sourceType, user, locale));
        for (int i = 0; i < indexList.size(); i++) {
            StorePlanIndexEnum indexEnum = StorePlanIndexEnum.formatOrNull(indexList.get(i));
            if (indexEnum == null) {
                continue;
            }
            result.put(indexEnum.getCode(), i);
        }
        return result;
    }

    @Override
    public String indexModuleString(Integer mainType, Integer sourceType, Users user, Locale locale) {
        // An anonymous subclass with an initializer block sets the two fields on the request.
        IndexConfigVo configVo = this.indexConfigNew(new IndexConfigListReq() {{
            setMainType(mainType);
            setSourceType(sourceType);
        }}, user, locale);
        List<Integer> ids = new ArrayList<>();
        // The self and store branches both collect shown ids in the order user, task info, task
        // statistics; every other source type returns the raw saved or default string.
        if (IndexSourceType.self(sourceType)) {
            extractSelectedIds(configVo.getUserIndex(), ids);
            extractSelectedIds(configVo.getTaskInfoIndex(), ids);
            extractSelectedIds(configVo.getTaskStaticsIndex(), ids);
            return ListUtils.listToString(ids);
        }
        if (IndexSourceType.store(sourceType)){
            extractSelectedIds(configVo.getUserIndex(), ids);
            extractSelectedIds(configVo.getTaskInfoIndex(), ids);
            extractSelectedIds(configVo.getTaskStaticsIndex(), ids);
            return ListUtils.listToString(ids);
        }
        return this.indexList(mainType, sourceType, user);
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void saveOrUpdate(SaveIndexDtos req, Users user) {
        // Loads the user's existing row, or builds an unsaved one keyed by group, user, main type
        // and source type. The order is then overwritten, and MyBatis-Plus inserts or updates
        // depending on whether the row has an id.
        IndexConfig config = Optional.ofNullable(baseMapper.selectByUserAndType(user.getGroupId(), user.getId(), req.getMainType(), req.getSourceType()))
                .orElseGet(() -> IndexConfig.builder().groupId(user.getGroupId()).userId(user.getId()).mainType(req.getMainType()).sourceType(req.getSourceType()).build());
        config.setOrderNum(req.getOrderNum());
        this.saveOrUpdate(config);
    }

    /**
     * Shown columns come first, in the iteration order of the selected set, followed by hidden
     * columns in `allIndexes` order; selected ids outside `allIndexes` are ignored. For example,
     * selected `{3, 1}` with all `[1, 2, 3]` gives 3 and 1 shown, then 2 hidden, when the set
     * iterates 3 then 1.
     */
    private void processIndexList(Set<Integer> selectedIndexes, Collection<Integer> allIndexes, List<ColumnConfigDto> target) {
        for (Integer selectedIndex : selectedIndexes) {
            if (allIndexes.contains(selectedIndex)) {
                appendColumn(target, selectedIndex, 1);
            }
        }
        for (Integer index : allIndexes) {
            if (!selectedIndexes.contains(index)) {
                appendColumn(target, index, 0);
            }
        }
    }

    private void appendColumn(List<ColumnConfigDto> target, Integer index, Integer state) {
        // An index with no matching enum is skipped without error.
        StorePlanIndexEnum indexEnum = StorePlanIndexEnum.formatOrNull(index);
        if (indexEnum == null){
            return;
        }
        target.add(ColumnConfigDto.builder()
                .id(indexEnum.getIndexNum())
                .state(state)
                .column(indexEnum.getCode())
                .columnName(indexEnum.getDesc())
                .build());
    }

    private void extractSelectedIds(List<ColumnConfigDto> source, List<Integer> target) {
        for (ColumnConfigDto dto : source) {
            // `Objects.equals` treats a null state as not shown instead of throwing.
            if (Objects.equals(dto.getState(), 1)) {
                target.add(dto.getId());
            }
        }
    }
}
