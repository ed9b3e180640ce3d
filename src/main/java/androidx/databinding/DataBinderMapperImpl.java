package androidx.databinding;

/**
 * Hand-written in place of the merged mapper that the data-binding compiler generates and that
 * DataBindingUtil loads by this name (without it DataBindingUtil fails with NoClassDefFoundError):
 * it joins the app's mapper, com.vl.coaching.DataBinderMapperImpl, with those of its libraries.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.vl.coaching.DataBinderMapperImpl());
  }
}
