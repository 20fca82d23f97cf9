package androidx.databinding;

/**
 * The mapper DataBindingUtil instantiates by name; the data-binding compiler normally generates
 * it. It merges the app's mapper (which brings the base adapters' mapper as its dependency).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new br.com.melmera.socarrao.DataBinderMapperImpl());
  }
}
