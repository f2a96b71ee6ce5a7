package app.metadata;

import schema.AnnotationFieldHolder;
import schema.ArgumentFieldHolder;
import schema.ElementMessage;
import schema.FunctionFieldHolder;
import schema.IntFieldHolder;
import schema.PackageFieldHolder;
import schema.PropertyFieldHolder;
import schema.StringFieldHolder;
import schema.StringListFieldHolder;
import schema.TypeFieldHolder;
import schema.ValueMessage;

import app.tree.FieldDescriptor;
import app.tree.FieldDescriptorFactory;
import app.tree.FieldKind;

/**
 * Shared descriptors, each built from a holder, a default value, a number, a kind and a value
 * class.
 */
public abstract class FieldDescriptors {
    /**
     * The only scalar field: INT32 with a default of 0.
     */
    public static final FieldDescriptor intField = FieldDescriptorFactory.createWithDefault(IntFieldHolder.INSTANCE, 0, null, 151, FieldKind.INT32, Integer.class);
    public static final FieldDescriptor stringField = FieldDescriptorFactory.create(StringFieldHolder.INSTANCE, ElementMessage.INSTANCE, 150, FieldKind.MESSAGE, ElementMessage.class);
    public static final FieldDescriptor stringListField = FieldDescriptorFactory.create(StringListFieldHolder.INSTANCE, ElementMessage.INSTANCE, 150, FieldKind.MESSAGE, ElementMessage.class);
    public static final FieldDescriptor typeField = FieldDescriptorFactory.create(TypeFieldHolder.INSTANCE, ElementMessage.INSTANCE, 150, FieldKind.MESSAGE, ElementMessage.class);
    public static final FieldDescriptor packageField = FieldDescriptorFactory.create(PackageFieldHolder.INSTANCE, ElementMessage.INSTANCE, 150, FieldKind.MESSAGE, ElementMessage.class);
    /**
     * nameField, classNameField and typeParamField use the same holder as packageField. Only their
     * numbers and message types set them apart, so those numbers must stay distinct.
     */
    public static final FieldDescriptor nameField = FieldDescriptorFactory.create(PackageFieldHolder.INSTANCE, ElementMessage.INSTANCE, 152, FieldKind.MESSAGE, ElementMessage.class);
    public static final FieldDescriptor classNameField = FieldDescriptorFactory.create(PackageFieldHolder.INSTANCE, ElementMessage.INSTANCE, 153, FieldKind.MESSAGE, ElementMessage.class);
    /**
     * Uses ValueMessage both as its default and as its value class; the other message fields use
     * ElementMessage.
     */
    public static final FieldDescriptor typeParamField = FieldDescriptorFactory.createWithDefault(PackageFieldHolder.INSTANCE, ValueMessage.INSTANCE, ValueMessage.INSTANCE, 151, FieldKind.MESSAGE, ValueMessage.class);
    public static final FieldDescriptor annotationField = FieldDescriptorFactory.create(AnnotationFieldHolder.INSTANCE, ElementMessage.INSTANCE, 150, FieldKind.MESSAGE, ElementMessage.class);
    public static final FieldDescriptor argumentField = FieldDescriptorFactory.create(ArgumentFieldHolder.INSTANCE, ElementMessage.INSTANCE, 150, FieldKind.MESSAGE, ElementMessage.class);
    public static final FieldDescriptor functionField = FieldDescriptorFactory.create(FunctionFieldHolder.INSTANCE, ElementMessage.INSTANCE, 150, FieldKind.MESSAGE, ElementMessage.class);
    public static final FieldDescriptor propertyField = FieldDescriptorFactory.create(PropertyFieldHolder.INSTANCE, ElementMessage.INSTANCE, 150, FieldKind.MESSAGE, ElementMessage.class);
}
