/*
 * Builds a province, city and district tree from an XML document as a SAX parser streams it.
 * startElement makes a new model for each province, city or district tag from the tag's
 * attributes. endElement adds the finished model to its parent, so a district joins the city
 * opened most recently and a city joins the latest province. getProvinces returns the list being
 * filled, which is complete only once parsing ends.
 */
package com.welreza.huahuo.function.mine.parser;

import com.welreza.huahuo.function.mine.entity.CityModel;
import com.welreza.huahuo.function.mine.entity.DistrictModel;
import com.welreza.huahuo.function.mine.entity.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX解析省市区数据，属性用getValue读取
 */
public class RegionXmlHandler extends DefaultHandler {

    private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>(); // 存放省份的数据

    /**
     * These start as empty models and are replaced on each opening tag; they hold the parent that
     * closing child tags attach to.
     */
    ProvinceModel currentProvince = new ProvinceModel(); // 当前省份的信息在省份的Model中
    CityModel currentCity = new CityModel(); // 当前城市的信息在城市的Model中
    DistrictModel currentDistrict = new DistrictModel(); // 当前城镇直辖市区的信息在区的Model中

    public List<ProvinceModel> getProvinces() {
        return provinces;
    }

    // 接收文档开始的通知。
    @Override
    public void startDocument() throws SAXException {

    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        if (qName.equals("province")) {
            currentProvince = new ProvinceModel();
            // Attributes are read by position, not by name: the first is taken as the name, and
            // for districts the second as the zipcode.
            currentProvince.setName(attributes.getValue(0));
            currentProvince.setCityList(new ArrayList<CityModel>());
        } else if (qName.equals("city")) {
            currentCity = new CityModel();
            currentCity.setName(attributes.getValue(0));
            currentCity.setDistrictList(new ArrayList<DistrictModel>());
        } else if (qName.equals("district")) {
            currentDistrict = new DistrictModel();
            currentDistrict.setName(attributes.getValue(0));
            currentDistrict.setZipcode(attributes.getValue(1));
        }
    }

    /*
     * public void characters(char[] ch, int start, int length)接收节点中内容的通知。
     * 参数
     * ch 字符。
     * start 起始点。
     * length 字符个数。
     */
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {

    }

/*
 * 这个事件在每次读到一个元素的结尾标记的时候产生。
 */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Adding on the closing tag means a province enters the list only after all its cities,
        // and each city only after its districts.
        if (qName.equals("district")) {
            currentCity.getDistrictList().add(currentDistrict);
        } else if (qName.equals("city")) {
            currentProvince.getCityList().add(currentCity);
        } else if (qName.equals("province")) {
            provinces.add(currentProvince);
        }
    }
}
