/*
 * Holds a city list result plus the item types it is built from. SimpleCity and CityBase both
 * expose a name and an adcode through CityItem, so cities and hotCities can mix them. ProvinceBase
 * is a CityBase that also keeps its own list of child CityItems. Only CityBase and its subclasses
 * can pass through a Parcel, and CREATOR always rebuilds a plain CityBase.
 */
package com.zaltatro.android.kuqun.main.discovery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CityEntity {

    public interface CityItem {
        String getName();

        String getAdcode();
    }

    /** 1 when the list was fetched and parsed, 0 when not. */
    public int status;

    /** Whether the last fetch failed. */
    public boolean failed;

    public int cityCount;

    /**
     * The initial capacities of 40 and 8 only presize the lists; they put no limit on how many
     * items are added.
     */
    public ArrayList<CityItem> cities = new ArrayList<>(40);

    public ArrayList<CityItem> hotCities = new ArrayList<>(8);

    public boolean hasMore;

    public static class SimpleCity implements CityItem {
        String name;

        String adcode;

        public SimpleCity(String adcode, String name) {
            this.adcode = adcode;
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAdcode() {
            return adcode;
        }
    }


    public static class CityBase implements android.os.Parcelable, CityItem{

        private String adcode;

        private String name;

        public CityBase() {}

        public CityBase(String adcode, String name) {
            this.adcode = adcode;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getAdcode() {
            return adcode;
        }

        public void setAdcode(String adcode) {
            this.adcode = adcode;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRange() {
            return "";
        };

        /**
         * 序列化接口
         */
        public static final Parcelable.Creator<CityBase> CREATOR = new Creator<CityBase>() {
            /**
             * Return a new entity created from the data in
             * the Parcel.
             *
             * @param source
             */
            @Override
            public CityBase createFromParcel(Parcel source) {
                return readCity(source);
            }

            /**
             * Create a new array of the entity.
             *
             * @param size
             */
            @Override
            public CityBase[] newArray(int size) {
                return newCityArray(size);
            }
            // Reads adcode then name, the same order writeToParcel writes them; changing one order
            // without the other swaps the two fields.
            public CityBase readCity(Parcel in) {
                CityBase city = new CityBase();
                city.adcode = in.readString();
                city.name = in.readString();
                return city;
            }
            public CityBase[] newCityArray(int size) {
                return new CityBase[size];
            }

        };

        /**
         * ProvinceBase inherits this unchanged, so its cityList is not written, and reading it
         * back gives a CityBase with only adcode and name.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(adcode);
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

    }

    public static class ProvinceBase extends CityBase {
        private ArrayList<CityItem> cityList = new ArrayList<>();

        public ProvinceBase() { }

        public ProvinceBase(String adcode, String name) {
            super(adcode, name);
        }

        /**
         * Copies the given items into the list this object owns, so later changes to the caller's
         * list do not show here; null just leaves the list empty.
         */
        public void setCityList(ArrayList<CityItem> cityList) {
            this.cityList.clear();
            if (cityList != null) {
                this.cityList.addAll(cityList);
            }
        }

        /**
         * Returns the owned list itself, so edits made through it change this province.
         */
        public ArrayList<CityItem> getCityList() {
            return cityList;
        }
    }
}
